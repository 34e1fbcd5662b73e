/*
 * Runs an overlay status bar. onCreate adds three windows to the WindowManager: the status bar,
 * the notification bar and a full-screen touch overlay; onDestroy removes them. Calls that
 * register, update, cancel or flag an entry each become a PendingCommand queued in
 * mPendingRequests for mHandler. showNotification turns a token into a StatusEntryView, placed
 * either in the left, center or right container or in the icon merger. mViewsByToken and mViewList
 * index those views, and mStore holds the notification entries. The three package arrays, with
 * their parallel view slots, fix the order of built-in items.
 */
package com.dralerex.hachibit.status.free;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.os.Messenger;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class StatusBarService extends Service {
	int[] mLocation = new int[2];
	private PackageRemovedReceiver mPackageRemovedReceiver;
	/**
	 * There is one slot per center name, at the same index as in mCenterPackages. A non-null slot
	 * means that name's view is in the center container.
	 */
	private StatusEntryView[] mCenterViews;
	private WindowManager mWindowManager;
	NotificationSwitcher mTickerCallback;
	private TouchOverlay mTouchOverlay;
	private LinearLayout mCenterContainer;
	LinearLayout mRightContainer;
	StatusEntryView mOverflowIcon;
	StatusBarIconController mIconController;
	Animation.AnimationListener mAnimationListener = new EmptyAnimationListener(this);
	OverlayCallback mCallback = new BarVisibilityListener(this);
	LinearLayout mLeftContainer;
	Context mAppContext;
	NotificationBarView mNotificationBarView;
	/**
	 * Holds the overflow icon added in onCreate, followed by the notification icons.
	 */
	IconMerger mIconMerger;
	View mStatusBarView;
	View mSeparator;
	public OnRawTouchListener mIconListener = new StatusBarTouchListener(this);
	/**
	 * Slot i holds the view shown for mRightPackages[i], or null when none is shown; mLeftViews
	 * works the same way for mLeftPackages.
	 */
	StatusEntryView[] mRightViews;
	StatusEntryView[] mLeftViews;
	LinearLayout mIconLayout;
	boolean mHidden;
	/**
	 * While bit 2 is set, showNotification queues no ticker text.
	 */
	int mFlags = 0;
	int mBarHeight;
	String[] mCenterPackages;
	String[] mLeftPackages;
	NotificationStore mStore = new NotificationStore();
	MessageQueueHandler mHandler = new MessageQueueHandler(this);
	/**
	 * Guarded by its own lock. It holds the commands queued by postRequest and
	 * setNotificationFlag.
	 */
	ArrayList mPendingRequests = new ArrayList<>();
	Messenger mMessenger = new Messenger(new ReloadHandler(this));
	/**
	 * Maps a token to its StatusEntryView. mViewList holds the same views in insertion order so
	 * indexOfView can search them by identity.
	 */
	HashMap mViewsByToken = new HashMap<>();
	ArrayList mViewList = new ArrayList<>();
	public int mBackgroundColor;
	boolean mKeepVisible;
	private int mPixelFormat;
	String[] mRightPackages;
	boolean mPending = false;
		/**
		 * A linear search using equals that returns the first matching index or -1. For example,
		 * with left names {clock, battery}, "battery" gives 1 and "wifi" gives -1.
		 */
		private int indexOfLeft(String s)
    {
        byte notFound = -1;
        int i = 0;
        String packages[] = mLeftPackages;
        int length = packages.length;
        do
        {
            if(i >= length)
                return notFound;
            if(packages[i].equals(s))
                return i;
            i++;
        } while(true);
    }

    static Animation loadAnimation(StatusBarService service, int resId, Animation.AnimationListener listener)
    {
        // The animation is loaded with the application context, and the listener is attached only
        // when one is given.
        Animation animation = AnimationUtils.loadAnimation(service.mAppContext, resId);
        if(listener != null)
            animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Builds a command for the token, with count starting at -1, and queues it under the queue
     * lock. Only the add that makes the list one long sends message 2, so a burst of requests
     * posts a single message.
     */
    private void postRequest(int type, IBinder ibinder, NotificationRequest notificationrequest, NotificationInfo notificationinfo)
    {
        synchronized (mPendingRequests)
        {
            PendingCommand pendingcommand = new PendingCommand(this);
            pendingcommand.token = ibinder;
            pendingcommand.type = type;
            // A null request gives a command with no entry, which is what cancelNotification
            // sends.
            pendingcommand.entry = notificationrequest == null ? null : notificationrequest.toEntry();
            pendingcommand.key = notificationinfo;
            pendingcommand.count = -1;
            mPendingRequests.add(pendingcommand);
            if(mPendingRequests.size() == 1)
                mHandler.sendEmptyMessage(2);
        }
    }
	/**
	 * Right names come from Prefs as an array, while center and left names come as comma-separated
	 * strings split here. Every view array is re-created with one null slot per name, so views
	 * held in the old arrays are no longer tracked by slot.
	 */
	private void loadPackageLists(Context context){
        mRightPackages = Prefs.getRightPackages(context);
        mRightViews = new StatusEntryView[mRightPackages.length];
        String center = Prefs.getCenterPackages(context);
        String left = Prefs.getLeftPackages(context);
        mCenterPackages = center.split(",");
        mCenterViews = new StatusEntryView[mCenterPackages.length];
        mLeftPackages = left.split(",");
        mLeftViews = new StatusEntryView[mLeftPackages.length];
	}

    static void reloadPackageLists(StatusBarService service, Context context)
    {
        service.loadPackageLists(context);
    }

    /**
     * Only a register command takes in the later commands for its token; update, cancel and
     * visibility ones fold into it.
     */
    static boolean isPrimaryCommand(int type)
    {
        return type == 1;
    }

    /**
     * Only names containing a dot are watched as installed packages; dot-less names are built-in
     * items.
     */
    final void watchPlacedApps(String[] packages)
    {
        for(String packageName : packages)
        {
            if(packageName.indexOf(".") != -1)
                mIconController.addNotificationIcon(packageName);
        }
    }

    static boolean isTypeSeven(int type)
    {
        return type == 7;
    }

    /**
     * Same search as indexOfLeft, over mCenterPackages.
     */
    private int indexOfCenter(String s)
    {
        byte notFound = -1;
        int i = 0;
        String packages[] = mCenterPackages;
        int length = packages.length;
        do
        {
            if(i >= length)
                return notFound;
            if(packages[i].equals(s))
                return i;
            i++;
        } while(true);
    }

    /**
     * Same search as indexOfLeft, over mRightPackages.
     */
    private int indexOfRight(String s)
    {
        byte notFound = -1;
        int i = 0;
        String packages[] = mRightPackages;
        int length = packages.length;
        do
        {
            if(i >= length)
                return notFound;
            if(packages[i].equals(s))
                return i;
            i++;
        } while(true);
    }
	
	private WindowEntry findNotification(IBinder ibinder)
    {
        // Looks up the stored entry for the token under the store lock and returns null when there
        // is none.
        synchronized (mStore)
        {
            return mStore.find(ibinder);
        }
    }

    private boolean isLeft(String s)
    {
        return indexOfLeft(s) != -1;
    }

    private boolean isCenter(String s)
    {
        return indexOfCenter(s) != -1;
    }

    private boolean isRight(String s)
    {
        return indexOfRight(s) != -1;
    }
	/**
	 * Compares views by identity and returns the owning entry's number, the count its icon stands
	 * for, or -1 when no registered view matches.
	 */
	final int indexOfView(View view)
    {
        synchronized (mViewsByToken)
        {
            int size = mViewList.size();
            int j = 0;
            StatusEntryView found;
            while(true)
            {
                if(j >= size)
                {
                    found = null;
                    break;
                }
                found = (StatusEntryView)mViewList.get(j);
                // Matches by reference, so only the registered view object itself counts.
                if(found.view == view)
                    break;
                j++;
            }
            if(found != null)
                return found.entry.number;
            return -1;
        }
    }

    public final IBinder registerNotification(NotificationRequest notificationrequest)
    {
        // A fresh Binder becomes the token for this entry, and callers pass it back to update or
        // cancel that entry.
        Binder binder = new Binder();
        postRequest(1, binder, notificationrequest, null);
        return binder;
    }

    public final void cancelNotification(IBinder ibinder)
    {
        // Queues a type 3 command. Its request is null, so the command carries no entry.
        postRequest(3, ibinder, null, null);
    }

    public final void updateNotification(IBinder ibinder, NotificationRequest notificationrequest)
    {
        postRequest(2, ibinder, notificationrequest, null);
    }

    final void showNotification(IBinder ibinder, NotificationRequest notificationrequest, NotificationInfo notificationinfo)
    {
        // With info present the entry is a notification: it is either stored as new or has its key
        // replaced, and it may start the ticker.
        if(notificationinfo != null)
        {
            WindowEntry existing = findNotification(ibinder);
            NotificationInfo previous = null;
            if(existing == null)
            {
                WindowEntry created = new WindowEntry();
                created.token = ibinder;
                created.key = notificationinfo;
                synchronized (mStore)
                {
                    mStore.add(created);
                }
                if(created.view != null)
                    throw new RuntimeException("Assertion failed: notification.view=" + created.view);
            } else
            {
                previous = existing.key;
                existing.key = notificationinfo;
            }
            // The ticker runs only when all of these hold: there is text, the bar's window is
            // attached, the text differs from the previous one ignoring case, and flag bit 2 is
            // clear. For example, an update from "New mail" to "new MAIL" shows no ticker.
            if((notificationinfo.text != null && mStatusBarView.getWindowToken() != null) && (previous == null || previous.text == null || !previous.text.toString().toLowerCase().contentEquals(notificationinfo.text.toString().toLowerCase())) && (mFlags & 2) == 0)
                mTickerCallback.enqueue(notificationinfo, StatusEntryView.loadIcon(mAppContext, notificationrequest), notificationinfo.text);
        }
        synchronized (mViewsByToken)
        {
            StatusEntryView entryView = (StatusEntryView)mViewsByToken.get(ibinder);
            // The first show for a token creates a view; later shows update the existing one.
            if(entryView == null)
            {
                LinearLayout viewgroup;
                // Without info the container is chosen by which list names the package, checking
                // left, then right, with center as the fallback.
                if(notificationinfo == null)
                {
                    if(isLeft(notificationrequest.packageName))
                        viewgroup = mLeftContainer;
                    else
                    if(isRight(notificationrequest.packageName))
                        viewgroup = mRightContainer;
                    else
                        viewgroup = mCenterContainer;
                } else
                {
                    viewgroup = mIconMerger;
                }
                StatusEntryView created = new StatusEntryView(mAppContext, notificationrequest, viewgroup);
                mViewsByToken.put(ibinder, created);
                mViewList.add(created);
                if(notificationinfo == null)
                {
                    boolean left = isLeft(notificationrequest.packageName);
                    boolean center = isCenter(notificationrequest.packageName);
                    boolean right = isRight(notificationrequest.packageName);
                    if(left)
                    {
                        int k = indexOfLeft(notificationrequest.packageName);
                        if(mLeftViews[k] == null)
                        {
                            // left icons are positioned by counting the occupied slots after them
                            int j = 0;
                            // Left slots are counted from the end down to k. For example, with
                            // slots [_, A, _, B] and k = 0, l finds B and A, so j = 2 and the new
                            // view goes after them. The left container therefore shows higher
                            // slots first.
                            for(int l = mLeftViews.length - 1; l > k; l--)
                            {
                                if(mLeftViews[l] != null)
                                    j++;
                            }
                            mLeftViews[k] = created;
                            mLeftContainer.addView(created.view, j);
                        } else
                        {
                            mViewsByToken.remove(ibinder);
                            mViewList.remove(created);
                        }
                    } else
                    if(right)
                    {
                        int k = indexOfRight(notificationrequest.packageName);
                        if(mRightViews[k] == null)
                        {
                            // Right and center views count filled slots before k, so they keep
                            // slot order. For example, right slots [A, _, B] with k = 1 give j =
                            // 1, which places the new view between A and B.
                            int j = 0;
                            for(int l = 0; l < k; l++)
                            {
                                if(mRightViews[l] != null)
                                    j++;
                            }
                            mRightViews[k] = created;
                            mRightContainer.addView(created.view, j);
                        } else
                        {
                            mViewsByToken.remove(ibinder);
                            mViewList.remove(created);
                        }
                    } else
                    if(center)
                    {
                        int k = indexOfCenter(notificationrequest.packageName);
                        if(mCenterViews[k] == null)
                        {
                            int j = 0;
                            for(int l = 0; l < k; l++)
                            {
                                if(mCenterViews[l] != null)
                                    j++;
                            }
                            mCenterViews[k] = created;
                            mCenterContainer.addView(created.view, j);
                        } else
                        {
                            mViewsByToken.remove(ibinder);
                            mViewList.remove(created);
                        }
                    }
                } else
                {
                    // A notification icon goes into the merger at its entry's index in the store,
                    // and the merger is made visible.
                    int j = mStore.indexOf(notificationinfo);
                    mIconMerger.addView(created.view, j);
                    mIconMerger.setVisibility(View.VISIBLE);
                }
            } else
            if(notificationinfo == null)
            {
                // Without info an existing view is refreshed in place and keeps its position.
                entryView.update(mAppContext, notificationrequest);
            } else
            {
                ((ViewGroup)entryView.view.getParent()).removeView(entryView.view);
                // With info the view has been detached above and is re-added at its entry's
                // current store index, so its position follows the store order.
                entryView.update(mAppContext, notificationrequest);
                int j = mStore.indexOf(notificationinfo);
                mIconMerger.addView(entryView.view, j);
            }
        }
    }

    /**
     * Queues a type 4 command that carries only the flag. Unlike postRequest it sends message 1,
     * and only when the queue was empty.
     */
    public final void setNotificationFlag(IBinder ibinder, boolean flag)
    {
        synchronized (mPendingRequests)
        {
            PendingCommand pendingcommand = new PendingCommand(this);
            pendingcommand.token = ibinder;
            pendingcommand.type = 4;
            pendingcommand.flag = flag;
            mPendingRequests.add(pendingcommand);
            if(mPendingRequests.size() == 1)
                mHandler.sendEmptyMessage(1);
        }
    }

    public final void postNotification(NotificationRequest notificationrequest, NotificationInfo notificationinfo)
    {
        // Reuses the token of the first stored entry for the same package, so repeated posts from
        // one package target one entry. A new Binder is made only when nothing is stored for that
        // package.
        ArrayList entries = mStore.findByPackage(notificationrequest.packageName);
        IBinder token;
        if(entries.size() > 0)
            token = ((WindowEntry)entries.get(0)).token;
        else
            token = new Binder();
        if(!mKeepVisible)
            mNotificationBarView.setVisibility(View.VISIBLE);
        postRequest(1, token, notificationrequest, notificationinfo);
        int delay = Prefs.getAutoHideDelay(mAppContext);
        // The delay is in seconds. For example, 5 posts BinderDispatchTask for the token after
        // 5000 ms, and 0 or less posts nothing.
        if(delay > 0)
            mHandler.postDelayed(new BinderDispatchTask(this, token), delay * 1000);
    }

    public final void setStatusBarVisible(boolean flag)
    {
        if(flag)
        {
            // Showing is skipped only when both mHidden and mKeepVisible are set; hiding always
            // applies.
            if(!mHidden || !mKeepVisible)
                mStatusBarView.setVisibility(View.VISIBLE);
        } else
        {
            mStatusBarView.setVisibility(View.GONE);
        }
    }
	final void removeNotificationView(IBinder ibinder)
    {
        synchronized (this)
        {
            // Drops the token's view from both indexes and from its container. It then frees the
            // view's slot in the first list that names the package, checking left, right, then
            // center as placement does, and removes the stored entry.
            StatusEntryView statusentryview = (StatusEntryView)mViewsByToken.remove(ibinder);
            mViewList.remove(statusentryview);
            if(statusentryview != null)
            {
                ViewGroup viewgroup = (ViewGroup)statusentryview.view.getParent();
                if(viewgroup != null)
                    viewgroup.removeView(statusentryview.view);
                int i = indexOfLeft(statusentryview.entry.packageName);
                if(i >= 0)
                    mLeftViews[i] = null;
                else
                {
                    i = indexOfRight(statusentryview.entry.packageName);
                    if(i >= 0)
                        mRightViews[i] = null;
                    else
                    {
                        i = indexOfCenter(statusentryview.entry.packageName);
                        if(i >= 0)
                            mCenterViews[i] = null;
                    }
                }
            }
            WindowEntry windowentry = findNotification(ibinder);
            if(windowentry != null)
            {
                synchronized (mStore)
                {
                    mStore.remove(windowentry);
                }
            }
            // The overflow icon stays a child of the merger from onCreate, so a count of one or
            // less leaves no notification icons and the bar is made invisible.
            if(mIconMerger.getChildCount() <= 1)
                mNotificationBarView.setVisibility(View.INVISIBLE);
        }
    }

    final void setIconVisible(IBinder ibinder, boolean flag)
    {
        synchronized (mViewsByToken)
        {
            // A null or unknown token does nothing. GONE hides the view without freeing its slot,
            // and entry.visible records the state.
            if(ibinder != null)
            {
                StatusEntryView entryView = (StatusEntryView)mViewsByToken.get(ibinder);
                if(entryView != null)
                {
                    entryView.view.setVisibility(flag ? View.VISIBLE : View.GONE);
                    entryView.entry.visible = flag;
                }
            }
        }
    }
	@Override
	public IBinder onBind(Intent intent)
    {
        // Clients bind to the ReloadHandler's messenger rather than to this service object.
        return mMessenger.getBinder();
    }
	@Override
	public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
	@Override
	public void onCreate()
    {
        super.onCreate();
        mAppContext = getApplicationContext();
        if(!Prefs.isServiceEnabled(mAppContext))
            stopSelf();
        mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        mBackgroundColor = Prefs.getBackgroundColor(mAppContext);
        mHidden = Prefs.isHideEnabled(mAppContext);
        Context context = mAppContext;
        // The package lists must be loaded before the view slots or watchPlacedApps use them.
        loadPackageLists(context);
        View view = View.inflate(context, R.layout.status_bar, null);
        mStatusBarView = view;
        mStatusBarView.setBackgroundColor(mBackgroundColor);
        mLeftContainer = (LinearLayout)view.findViewById(R.id.left_container);
        mCenterContainer = (LinearLayout)view.findViewById(R.id.center_container);
        mRightContainer = (LinearLayout)view.findViewById(R.id.right_container);
        NotificationBarView notificationBar = (NotificationBarView)View.inflate(context, R.layout.notification_bar, null);
        mNotificationBarView = notificationBar;
        mNotificationBarView.setBackgroundColor(mBackgroundColor);
        mNotificationBarView.setListener(mIconListener);
        // The notification bar starts invisible; postNotification shows it.
        mNotificationBarView.setVisibility(View.INVISIBLE);
        mNotificationBarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Prefs.getBarHeight(mAppContext)));
        mIconMerger = (IconMerger)notificationBar.findViewById(R.id.icon_merger);
        mIconMerger.statusBarService = this;
        mIconLayout = (LinearLayout)notificationBar.findViewById(R.id.icon_area);
        mSeparator = notificationBar.findViewById(R.id.ticker_area);
        mTickerCallback = new ServiceNotificationSwitcher(this, context, notificationBar);
        ((TickerView)notificationBar.findViewById(R.id.text_switcher)).callback = mTickerCallback;
        // The overflow icon is created once and added as the merger's first child, which the child
        // count check in removeNotificationView takes into account.
        NotificationRequest overflowRequest = NotificationRequest.create(null, context.getPackageName(), android.R.drawable.stat_notify_more, 0, 42);
        mOverflowIcon = new StatusEntryView(context, overflowRequest, mIconMerger);
        mOverflowIcon.view.setId(android.R.drawable.stat_notify_more);
        mIconMerger.moreIcon = mOverflowIcon;
        mIconMerger.addView(mOverflowIcon.view);
        mPixelFormat = PixelFormat.TRANSLUCENT;
        mTouchOverlay = new TouchOverlay(mAppContext);
        mTouchOverlay.setCallback(mCallback);
        mBarHeight = Prefs.getBarHeight(mAppContext);
        // The status bar is a top-pinned system overlay that spans the full width and is
        // mBarHeight tall. The notification bar has the same size but uses a phone window that
        // takes no focus. The touch overlay covers the whole screen.
        WindowManager.LayoutParams statusParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, mBarHeight,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                mPixelFormat);
        statusParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        statusParams.setTitle("StatusBar");
        statusParams.windowAnimations = R.style.BarWindowAnimation;
        mWindowManager.addView(mStatusBarView, statusParams);
        WindowManager.LayoutParams notificationParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, mBarHeight,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING, mPixelFormat);
        notificationParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        notificationParams.setTitle("NotificationBar");
        notificationParams.windowAnimations = R.style.BarWindowAnimation;
        mWindowManager.addView(mNotificationBarView, notificationParams);
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mTouchOverlay, overlayParams);
        mIconController = new StatusBarIconController(getApplicationContext(), this);
        // Icon watching starts only after the windows are added, and it covers all three placement
        // lists.
        watchPlacedApps(mLeftPackages);
        watchPlacedApps(mCenterPackages);
        watchPlacedApps(mRightPackages);
        mPackageRemovedReceiver = new PackageRemovedReceiver(this);
    }

	@Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the same three windows that onCreate added, then releases the icon controller
        // and unregisters the package receiver.
        mWindowManager.removeView(mStatusBarView);
        mWindowManager.removeView(mNotificationBarView);
        mWindowManager.removeView(mTouchOverlay);
        mIconController.release();
        mPackageRemovedReceiver.unregister();
    }

	@Override
	public void onStart(Intent intent, int i) {
		super.onStart(intent, i);
	}
}
