// Stands in for ShareSDK's cn.sharesdk.framework.Platform (the sharing SDK is not served here).
// No sharing service can be reached from here, so share() never succeeds: it reports onError to
// the listener with a Throwable that says so, and the app shows its "share failed" message.
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    // The action code passed to the listener for a share.
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                    new Throwable(name + ": no sharing service can be reached, nothing was shared"));
        }
    }

    /** What to share; nothing can be shared here, so nothing of it is kept. */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImagePath(String imagePath) {
        }

        public void setShareType(int shareType) {
        }
    }
}
