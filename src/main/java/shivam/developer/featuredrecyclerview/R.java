package shivam.developer.featuredrecyclerview;

public final class R {

    public static final class attr {
        public static final int defaultItemHeight = 0x7f030081;
        public static final int featuredItemHeight = 0x7f0300a8;
        public static final int layoutManager = 0x7f0300d5;
        public static final int reverseLayout = 0x7f03016c;
        public static final int snapGravity = 0x7f030180;
        public static final int spanCount = 0x7f030182;
        public static final int stackFromEnd = 0x7f030188;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f06009d;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f06009e;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f06009f;

        public static final int defaultItemHeight = 0x7f060059;
        public static final int featuredItemHeight = 0x7f060085;
    }

    public static final class id {
        public static final int center = 0x7f080034;
        public static final int end = 0x7f08005e;
        public static final int start = 0x7f08010c;

        public static final int item_touch_helper_previous_elevation = 0x7f08008a;
    }

    public static final class string {
        public static final int app_name = 0x7f0e0028;
    }

    public static final class styleable {

        public static final int[] FeaturedRecyclerView = {
                0x7f030081,
                0x7f0300a8,
                0x7f030180
        };

        public static final int FeaturedRecyclerView_defaultItemHeight = 0;
        public static final int FeaturedRecyclerView_featuredItemHeight = 1;
        public static final int FeaturedRecyclerView_snapGravity = 2;

        public static final int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                0x7f0300a3,
                0x7f0300a4,
                0x7f0300a5,
                0x7f0300a6,
                0x7f0300a7,
                0x7f0300d5,
                0x7f03016c,
                0x7f030182,
                0x7f030188
        };

        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }

}
