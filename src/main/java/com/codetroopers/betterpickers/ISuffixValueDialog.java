/*
 * A value dialog that also gives a suffix string.
 */
package com.codetroopers.betterpickers;

public interface ISuffixValueDialog extends IValueDialog {
	String getSuffix();
}
