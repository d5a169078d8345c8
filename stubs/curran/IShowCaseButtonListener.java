/*
 * Stand-in for the tutorial overlay fork (package curran, grown from the served ShowcaseView
 * 5.4.3): told when the overlay's button is clicked.
 */
package curran;

public interface IShowCaseButtonListener {
    void clickPerformed();
}
