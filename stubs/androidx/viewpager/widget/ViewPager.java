// Stand-in for the view-pager library's pager, for its scroll state.
package androidx.viewpager.widget;

public class ViewPager {
    public int scrollState;

    public void setScrollState(int state) {
        // No listener is told of the change, unlike the library's pager.
        scrollState = state;
    }
}
