/*
 * Stand-in for the tutorial overlay fork (package curran): the library's ViewTarget (served
 * ShowcaseView 5.4.3), keeping its view for the rectangle drawer.
 */
package curran.targets;

import android.app.Activity;
import android.view.View;

public class ViewTarget extends com.github.amlcurran.showcaseview.targets.ViewTarget {
    private final View view;

    public ViewTarget(int viewId, Activity activity) {
        this(activity.findViewById(viewId));
    }

    public ViewTarget(View view) {
        super(view);
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
