package io.trtc.tuikit.atomicxcore;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int viewType = 0x7f030630;

        private attr() {
        }
    }

    public static final class id {
        public static final int playView = 0x7f08028a;

        public static final int pushView = 0x7f08029c;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] LiveCoreView = new int[]{0x7f030630};

        public static final int LiveCoreView_viewType = 0;

        private styleable() {
        }
    }
}
