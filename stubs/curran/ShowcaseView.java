/*
 * Stand-in for the tutorial overlay fork (package curran): hands on to the served ShowcaseView
 * 5.4.3 library (com.github.amlcurran.showcaseview), adding the fork's button listener and
 * rectangle drawer.
 */
package curran;

import android.app.Activity;
import android.view.View;

import curran.targets.ViewTarget;

public class ShowcaseView {
    private final com.github.amlcurran.showcaseview.ShowcaseView view;

    private ShowcaseView(com.github.amlcurran.showcaseview.ShowcaseView view) {
        this.view = view;
    }

    /** Positions past the library's last one (below the showcase) let the library choose. */
    public void forceTextPosition(int textPosition) {
        view.forceTextPosition(textPosition > com.github.amlcurran.showcaseview.ShowcaseView.BELOW_SHOWCASE
                ? com.github.amlcurran.showcaseview.ShowcaseView.UNDEFINED : textPosition);
    }

    public void hideButton() {
        view.hideButton();
    }

    public void hide() {
        view.hide();
    }

    public static class Builder {
        private final com.github.amlcurran.showcaseview.ShowcaseView.Builder builder;
        private ViewTarget target;

        public Builder(Activity activity) {
            builder = new com.github.amlcurran.showcaseview.ShowcaseView.Builder(activity);
        }

        public Builder setButtonListener(final IShowCaseButtonListener listener) {
            builder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.clickPerformed();
                }
            });
            return this;
        }

        public Builder setTarget(ViewTarget target) {
            this.target = target;
            builder.setTarget(target);
            return this;
        }

        /** A rectangle around the target set before. */
        public Builder setRectangleDrawer() {
            return setRectangleDrawer(0);
        }

        public Builder setRectangleDrawer(int height) {
            builder.setShowcaseDrawer(new RectangleDrawer(target.getView(), height));
            return this;
        }

        public Builder setStyle(int theme) {
            builder.setStyle(theme);
            return this;
        }

        public Builder setContentText(int resId) {
            builder.setContentText(resId);
            return this;
        }

        public Builder setContentText(String text) {
            builder.setContentText(text);
            return this;
        }

        public ShowcaseView build() {
            return new ShowcaseView(builder.build());
        }
    }
}
