/*
 * Builds a home screen with two swipeable pagers, each with a row of indicator dots: a top banner
 * pager that advances itself every 3 seconds, and a bottom pager with two pages of tappable tiles.
 * Setup is split across the base fragment's hooks. initCreate derives tile and banner sizes from
 * the screen width and two image ratios, and initView and init apply those sizes, so they read
 * zeros if they run before initCreate. initData fills both pagers and initListener wires the
 * clicks. A tap fades out the overlay, and 700 ms after the fade starts, animHandler opens the
 * login or main screen depending on whether a stored uid exists.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.adapter.ViewPagerAdapter;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ImageRatioLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeNavigationFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Ratio read from banner_1 and used for itemHeight; bottomImageRatio is read from
     * m_home_banner and used for bannerHeight.
     */
    private double topImageRatio = 0.0;
    private double bottomImageRatio = 0.0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int bannerWidth = 0;
    private int bannerHeight = 0;
    private int pageImageHeight = 0;
    /**
     * Given in dp; the width formula and the tile left margin pass it through DensityUtil.dip2px.
     */
    private int itemSpacing = 12;
    private List<View> topPageViews;
    List<View> bottomPageViews;
    private ViewPagerAdapter topPagerAdapter;
    private ViewPagerAdapter bottomPagerAdapter;
    /**
     * Created only in setupTopPager, so it and autoScrollTask are null until initData runs, which
     * is why onPause and onResume check them.
     */
    Handler autoScrollHandler;
    Runnable autoScrollTask;
    private View introPage;
    private View spacerPage;
    private View bottomPageOne;
    private View bottomPageTwo;
    private LinearLayout topDots;
    LinearLayout bottomDots;
    private ImageView bannerImage;
    private ImageView menuButton;
    private TextView loginText;
    ViewPager topPager;
    ViewPager bottomPager;
    private ImageView[] topDotImages;
    ImageView[] bottomDotImages;
    RelativeLayout animLayout;
    ImageView loadingImage;
    /**
     * Blocks playAnimation while an exit fade is in progress, so repeated taps cannot restart it;
     * onResume clears it again.
     */
    private boolean animating = false;
    /**
     * These values match the literals 35 and 36 passed to playAnimation: 35 fades out the overlay,
     * and 36 animates the banner image.
     */
    private final int animCodeLayout = 35;
    private final int animCodeImage = 36;
    /**
     * Listener for the bottom pager; the fragment itself listens to the top pager.
     */
    private ViewPager.OnPageChangeListener bottomPageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Stops the parent from intercepting touches while a page drag is under way, so
            // vertical scrolling containers do not steal horizontal swipes.
            bottomPager.getParent().requestDisallowInterceptTouchEvent(true);
        }

        public void onPageSelected(int arg0) {
            // The modulo keeps the index within the dot count; with two pages, position 1 selects
            // dot 1 and position 2 would wrap to dot 0.
            selectDot(arg0 % bottomPageViews.size(), bottomDotImages, bottomDots);
        }
    };
    /**
     * Shared by both pagers; it only detects taps and returns false so the pager still receives
     * every event and can swipe.
     */
    private View.OnTouchListener topTouchListener = new View.OnTouchListener() {
        float downX;
        float downY;
        float upX;
        float upY;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Action 0 is ACTION_DOWN and action 1 is ACTION_UP; the down coordinates are
                // remembered for comparison on release.
                case 0:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case 1:
                    upX = event.getX();
                    upY = event.getY();
                    // Any movement at all, even one pixel between down and up, counts as a swipe
                    // and triggers nothing.
                    if ((downX != upX) || (downY != upY)) {
                        break;
                    }
                    // Comparing view IDs tells which pager was tapped: the top pager animates the
                    // banner, and any other view fades out the overlay toward navigation.
                    if (topPager.getId() == v.getId()) {
                        playAnimation(36);
                        break;
                    } else {
                        playAnimation(35);
                    }
            }
            return false;
        }
    };
    /**
     * Attached to loadingImage; on ACTION_UP it starts the exit fade, and it returns true so the
     * view consumes the whole gesture.
     */
    private View.OnTouchListener dotTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case 1:
                    playAnimation(35);
                    break;
            }
            return true;
        }
    };
    /**
     * Assigned in onAnimationStart of an exit fade, so it is null until the first exit fade
     * begins.
     */
    AnimationDrawable loadingAnimation = null;
    /**
     * Uses the no-argument Handler, which binds to the Looper of the thread that creates the
     * fragment; messages are posted from animateView.
     */
    Handler animHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Puts the loading image back on its first static frame.
                case 65536:
                    HomeNavigationFragment.this.loadingImage.setImageResource(R.drawable.loading_1);
                    break;
                case 74017:
                    // Sent shortly after the exit animation starts: open login or main screen.
                    HomeNavigationFragment.this.animLayout.setVisibility(View.GONE);
                    // isLoggedIn2 is checked at the moment the message arrives, so a uid stored
                    // during the 700 ms delay counts.
                    if (!isLoggedIn2()) {
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                        Log.e("----------", "--------" + isLoggedIn2() + String.valueOf(LoginActivity.class));
                    } else {
                        Intent mainAction = new Intent(getActivity(), MainActivity.class);
                        startActivity(mainAction);
                        Log.e("----------", "--------" + (!isLoggedIn2()) + MainActivity.class);
                    }
                    applyTransitionAnimation();
                    break;
            }
        }
    };

    /**
     * Does nothing while an exit fade is pending; only code 35 leaves animating set until onResume
     * resets it.
     */
    private void playAnimation(int animCode) {
        if (!animating) {
            animating = true;
            switch (animCode) {
                case 35:
                    // Passing true makes animateView's listener schedule navigation and run the
                    // looping loading animation.
                    animateView(animLayout, R.anim.alpha_out, true);
                    break;
                case 36:
                    animateView(bannerImage, R.anim.image_anim, true);
                    // The banner animation leads nowhere, so the flag is cleared at once and later
                    // taps still work.
                    animating = false;
                    break;
            }
        }
    }

    /**
     * Resets every dot to seat_up and then marks the one at position with seat_normal; position
     * must be below dotlist.length, which callers ensure with a modulo.
     */
    private void selectDot(int position, ImageView[] dotlist, LinearLayout dotLayout) {
        for (int i = 0; i < dotlist.length; i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.seat_up);
        }
        ((ImageView) dotLayout.getChildAt(position)).setImageResource(R.drawable.seat_normal);
        dotLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A listener is attached only when the animated view is animLayout; animateCode true marks the
     * exit path (schedule navigation, spin the loader, hide the overlay at the end), and false
     * only plays the animation.
     */
    private void animateView(View view, int animationId, final boolean animateCode) {
        Log.e("---a", "---------a" + animationId);
        Animation _animation = AnimationUtils.loadAnimation(getActivity(), animationId);
        view.startAnimation(_animation);
        if (animLayout.getId() == view.getId()) {
            _animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation arg0) {
                    // loadingAnimation is non-null here, because onAnimationStart with the same
                    // flag assigned it first.
                    if (animateCode) {
                        animLayout.setVisibility(View.GONE);
                        if (loadingAnimation.isRunning()) {
                            loadingAnimation.stop();
                        }
                    }

                    Log.e("-------------1", "-----------animationEnd");
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationStart(Animation arg0) {
                    if (animateCode) {
                        // Message 74017 reaches animHandler 700 ms after the fade starts, which
                        // opens the next screen.
                        Message msg = new Message();
                        msg.what = 74017;
                        animHandler.sendMessageDelayed(msg, 700);
                        // Loads the animation resource into the image, then reads it back as an
                        // AnimationDrawable; setOneShot(false) keeps it looping until
                        // onAnimationEnd stops it.
                        loadingImage.setImageResource(R.anim.loading_ani);
                        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
                        loadingAnimation.setOneShot(false);
                        loadingAnimation.start();
                    }
                }
            });
        }
    }


    /**
     * Creates one dot and one inflated page per list entry, with the first dot highlighted, and
     * then starts auto-scrolling. For example, a list of two gives two dots and two pages.
     */
    private void setupTopPager(List<String> imageList) {
        topDotImages = new ImageView[imageList.size()];
        for (int i = 0; i < topDotImages.length; i++) {
            ImageView dotImage = new ImageView(getActivity());
            dotImage.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            topDotImages[i] = dotImage;
            if (i == 0) {
                topDotImages[i].setBackgroundResource(R.drawable.seat_normal);
            } else {
                topDotImages[i].setBackgroundResource(R.drawable.seat_up);
            }
            // addView uses these wrap-content params with 2-pixel side margins in place of the
            // 10×10 params set above.
            LinearLayout.LayoutParams dotlp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dotlp.leftMargin = 2;
            dotlp.rightMargin = 2;
            topDots.addView(dotImage, dotlp);
        }
        topPageViews = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            View pageView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.page_introduction_image, null);
            topPageViews.add(pageView);
        }
        // The handler must exist before startAutoScroll posts the first tick.
        autoScrollHandler = new Handler();
        topPagerAdapter.setViews(topPageViews);
        topPager.setAdapter(topPagerAdapter);
        topPager.setOnTouchListener(topTouchListener);
        // Page changes go to this fragment's onPageSelected, which moves the top dots.
        topPager.setOnPageChangeListener(this);
        setScrollerSpeed(topPager);
        topPager.setCurrentItem(0, true);
        startAutoScroll();
    }

    /**
     * Appends both bottom pages to the same list instance that init gave the adapter, so each call
     * adds them again; it must run once per list.
     */
    private void setupBottomPager() {
        bottomPageViews.add(this.bottomPageOne);
        bottomPageViews.add(this.bottomPageTwo);
        bottomPagerAdapter.setViews(bottomPageViews);
        bottomPager.setAdapter(bottomPagerAdapter);
        bottomDotImages = new ImageView[bottomPageViews.size()];
        for (int i = 0; i < bottomDotImages.length; i++) {
            ImageView dotImage = new ImageView(getActivity());
            dotImage.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            bottomDotImages[i] = dotImage;
            if (i == 0) {
                bottomDotImages[i].setBackgroundResource(R.drawable.seat_normal);
            } else {
                bottomDotImages[i].setBackgroundResource(R.drawable.seat_up);
            }
            LinearLayout.LayoutParams dotlp = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            dotlp.leftMargin = 2;
            dotlp.rightMargin = 2;
            bottomDots.addView(dotImage, dotlp);
            Log.e("------", "--------i---" + i + "---------" + dotImage);
        }
        // Same height as the tile containers in init. For example, itemHeight 300 and
        // pageImageHeight 100 give 300 + (int)(100/2.5) = 340.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + (int) (pageImageHeight / 2.5));
        bottomPager.setLayoutParams(layoutParams);
        // Reuses the top listener; because the ID differs from topPager's, a tap here fades the
        // overlay and leads to navigation.
        bottomPager.setOnTouchListener(topTouchListener);
        bottomPager.setOnPageChangeListener(bottomPageListener);
        setScrollerSpeed(bottomPager);
        bottomPager.setCurrentItem(0, true);
    }


    /**
     * Logged in means a stored uid that is neither null nor empty.
     */
    final boolean isLoggedIn2() {
        String uid = getUid();
        return (uid != null) && (!uid.equals(""));
    }

    /**
     * Reads "uid" from the private "user_id" preferences; any exception, such as no attached
     * activity, yields null and so counts as logged out.
     */
    private String getUid() {
        String uid;
        try {
            SharedPreferences sp = getActivity().getSharedPreferences(
                    "user_id", Context.MODE_PRIVATE);
            uid = sp.getString("uid", null);
        } catch (Exception e) {
            uid = null;
        }
        return uid;
    }

    /**
     * Returns the default display's width in pixels; the other metrics are read but not returned.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.xdpi;
        float densityDpi = dm.ydpi;
        return widthPixels;
    }

    /**
     * Finds the views and sizes the top pager and its dots from bannerHeight, so initCreate must
     * have filled that value first.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_home, null);
        RelativeLayout topLayout = (RelativeLayout) fragmentView.findViewById(R.id.ll);
        topDots = (LinearLayout) fragmentView.findViewById(R.id.intro_page_seat);
        bottomDots = (LinearLayout) fragmentView.findViewById(R.id.intro_function_seat);
        topPager = (ViewPager) fragmentView.findViewById(R.id.intro_page_views);
        bottomPager = (ViewPager) fragmentView.findViewById(R.id.intro_function_views);
        loadingImage = (ImageView) fragmentView.findViewById(R.id.loadingImage);
        bannerImage = (ImageView) fragmentView.findViewById(R.id.bannerImage);
        animLayout = (RelativeLayout) fragmentView.findViewById(R.id.animLayout);
        menuButton = (ImageView) fragmentView.findViewById(R.id.menu_button);
        loginText = (TextView) fragmentView.findViewById(R.id.login_word);

        // Net offset is bannerHeight plus 21 dp minus 25 dp. For example, with bannerHeight 400
        // and 1 dp = 2 px, 400 + 42 − 50 = 392, which is 4 dp above the 442-pixel pager height set
        // below.
        int bottomDotsMargin = bannerHeight + DensityUtil.dip2px(getActivity(), 21.0f) - DensityUtil.dip2px(getActivity(), 25.0f);
        RelativeLayout.LayoutParams dotsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dotsLayoutParams.topMargin = bottomDotsMargin;
        topDots.setLayoutParams(dotsLayoutParams);

        // The 13 dp side margins match bannerWidth in initCreate (screen width minus 2 × 13 dp),
        // so the banner keeps its image ratio.
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight + DensityUtil.dip2px(getActivity(), 21.0f));

        bannerLayoutParams.leftMargin = DensityUtil.dip2px(getActivity(), 13.0f);
        bannerLayoutParams.rightMargin = DensityUtil.dip2px(getActivity(), 13.0f);

        topPager.setLayoutParams(bannerLayoutParams);

        return fragmentView;

    }

    /**
     * Builds both adapters around the lists that the setup methods fill later, inflates the bottom
     * pages, and sizes their tiles from itemWidth and itemHeight.
     */
    @Override
    public void init() {
        topPageViews = new ArrayList<>();
        bottomPageViews = new ArrayList<>();
        bottomPagerAdapter = new ViewPagerAdapter(bottomPageViews);
        topPagerAdapter = new ViewPagerAdapter(topPageViews);
        introPage = LayoutInflater.from(getActivity()).inflate(R.layout.page_introduction_image, null);
        spacerPage = LayoutInflater.from(getActivity()).inflate(R.layout.page_introduction_image, null);
        bottomPageOne = LayoutInflater.from(getActivity()).inflate(R.layout.page_bottom_one, null);
        bottomPageTwo = LayoutInflater.from(getActivity()).inflate(R.layout.page_bottom_two, null);

        ImageView bottomImageOne = (ImageView) bottomPageOne.findViewById(R.id.bottom_image_one);
        // All three first-page tiles and their containers are looked up inside bottomPageOne.
        ImageView bottomImageTwo = (ImageView) bottomPageOne.findViewById(R.id.bottom_image_two);
        ImageView bottomImageThree = (ImageView) bottomPageOne.findViewById(R.id.bottom_image_three);

        RelativeLayout bottomLevelOneOne = (RelativeLayout) bottomPageOne.findViewById(R.id.bottom_level_one);
        RelativeLayout bottomLevelOneTwo = (RelativeLayout) bottomPageOne.findViewById(R.id.bottom_level_two);
        RelativeLayout bottomLevelTwoThree = (RelativeLayout) bottomPageOne.findViewById(R.id.bottom_level_three);

        ImageView bottomTwoImageOne = (ImageView) bottomPageTwo.findViewById(R.id.bottom_two_image_one);
        ImageView bottomTwoImageTwo = (ImageView) bottomPageTwo.findViewById(R.id.bottom_two_image_two);

        RelativeLayout bottomTwoLayoutOne = (RelativeLayout) bottomPageTwo.findViewById(R.id.bottom_two_level_one);
        RelativeLayout bottomTwoLayoutTwo = (RelativeLayout) bottomPageTwo.findViewById(R.id.bottom_two_level_two);

        // Read from the XML layout params before any layout pass, so a fixed size gives pixels,
        // while MATCH_PARENT or WRAP_CONTENT would give their negative constants.
        pageImageHeight = ((ImageView) bottomPageOne.findViewById(R.id.bottom_level_one_image)).getLayoutParams().height;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        Log.e("---cetRawWidth---", "---cetRawWidth---" + itemWidth);
        Log.e("---cetRawHeight---", "---cetRawHeight---" + itemHeight);

        lp.setMargins(itemSpacing * 2, (int) (pageImageHeight / 2.5), 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Each tile image is item-sized, centred, and pushed down by pageImageHeight/2.5.
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        imageLayoutParams.setMargins(0, (int) (pageImageHeight / 2.5), 0, 0);
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The container is taller than the image by that same top margin, so the pushed-down image
        // still fits; one params instance is shared by all five containers.
        LinearLayout.LayoutParams oneLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight + (int) (pageImageHeight / 2.5));
        oneLayoutParams.setMargins(DensityUtil.dip2px(getActivity(), itemSpacing), 0, 0, 0);

        bottomLevelOneOne.setLayoutParams(oneLayoutParams);
        bottomLevelOneTwo.setLayoutParams(oneLayoutParams);
        bottomLevelTwoThree.setLayoutParams(oneLayoutParams);
        bottomTwoLayoutOne.setLayoutParams(oneLayoutParams);
        bottomTwoLayoutTwo.setLayoutParams(oneLayoutParams);

        bottomImageOne.setLayoutParams(imageLayoutParams);
        bottomImageOne.setAdjustViewBounds(true);
        bottomImageTwo.setLayoutParams(imageLayoutParams);
        bottomImageTwo.setAdjustViewBounds(true);
        bottomImageThree.setLayoutParams(imageLayoutParams);
        bottomImageThree.setAdjustViewBounds(true);
        bottomTwoImageOne.setLayoutParams(imageLayoutParams);
        bottomTwoImageOne.setAdjustViewBounds(true);
        bottomTwoImageTwo.setLayoutParams(imageLayoutParams);
        bottomTwoImageTwo.setAdjustViewBounds(true);

        // Tile clicks are registered on the fragment, and their view IDs are matched in
        // onClickListener.
        bottomImageOne.setOnClickListener(this);
        bottomImageTwo.setOnClickListener(this);
        bottomImageThree.setOnClickListener(this);
        bottomTwoImageOne.setOnClickListener(this);
        bottomTwoImageTwo.setOnClickListener(this);
    }

    @Override
    public void initCreate() {
        // One loader is reused for both images; each getRatio call follows the most recent load.
        ImageRatioLoader ir = new ImageRatioLoader();
        ir.load(R.drawable.banner_1, getActivity());
        topImageRatio = ir.getRatio();
        int screenWidth = getScreenWidth();
        // Three items per row with spacing around them.
        itemWidth = ((screenWidth) - DensityUtil.dip2px(getActivity(), itemSpacing) * 4) / 3;
        itemHeight = (int) (itemWidth / topImageRatio);
        Log.e("cetRawHeight", "cetRawHeight---------" + itemHeight);
        ir.load(R.drawable.m_home_banner, getActivity());
        bottomImageRatio = ir.getRatio();
        // For example, 1080 − 2 × 39 = 1002; a ratio of 2 gives bannerHeight 501.
        bannerWidth = screenWidth - DensityUtil.dip2px(getActivity(), 13.0f) * 2;
        bannerHeight = (int) (bannerWidth / bottomImageRatio);
    }

    @Override
    public void initData() {
        // setupTopPager uses only the list's size, so two entries give two pages and two dots.
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        setupTopPager(list);
        setupBottomPager();
        // The menu button shows in both states; the login text shows only when no uid is stored.
        if (isLoggedIn2()) {
            menuButton.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initListener() {
        menuButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        loadingImage.setOnTouchListener(dotTouchListener);
        Log.e("HomeNavigation", "homeNavigation: ---------------");
    }

    /**
     * Each run moves to the next page, wrapping to 0 after the last, and reposts itself, so the
     * chain runs until removeCallbacks in onPause stops it.
     */
    protected void startAutoScroll() {
        this.autoScrollTask = new Runnable() {
            public void run() {
                int current = HomeNavigationFragment.this.topPager.getCurrentItem();
                // With two pages, current 1 gives 1 + 1 >= 2, so the pager returns to page 0.
                if (current + 1 >= HomeNavigationFragment.this.topPager.getAdapter().getCount()) {
                    HomeNavigationFragment.this.topPager.setCurrentItem(0, true);
                } else {
                    HomeNavigationFragment.this.topPager.setCurrentItem(current + 1, true);
                }
                HomeNavigationFragment.this.autoScrollHandler.postDelayed(autoScrollTask, 3000);
            }
        };
        this.autoScrollHandler.postDelayed(this.autoScrollTask, 3000);
    }

    /**
     * Every branch sends a user without a stored uid to LoginActivity; only logged-in users reach
     * the other destinations.
     */
    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.menu_button:
                // Any exception, including a failed cast when the host activity is not a
                // MainCallback, is caught and ignored, so the tap does nothing.
                try {
                    if (!isLoggedIn2()) {
                        Intent login = new Intent(getActivity(), LoginActivity.class);
                        startActivity(login);
                    } else {
                        ((MainCallback)getActivity()).refreshMain();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.login_word:
                if (!isLoggedIn2()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.loadingImage:
                if (!isLoggedIn2()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                }
                break;
            case R.id.bottom_image_one:
                if (!isLoggedIn2()) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                applyTransitionAnimation();
                break;
            case R.id.bottom_image_two:
                // Requires both the base class check and a stored uid; the web page address
                // carries the uid and a DensityUtil.digest over a fixed prefix joined with that
                // uid.
                if (isLoggedIn()) {
                    if (!isLoggedIn2()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        SharedPreferences sp = getActivity().getSharedPreferences(
                                "user_id", Context.MODE_PRIVATE);
                        String uPhone = sp.getString("us_phone", null);
                        String uPwdck = sp.getString("us_pwdCK", null);
                        String uuid = sp.getString("uid", "");
                        Intent iwb = new Intent(getActivity(), WebActivity.class);
                        iwb.putExtra("webUrl", "https://api.shop.example/xxx/index.php/Shop/Shop/charge/id/" + uuid + "/ckStr/" + DensityUtil.digest("SALT_PLACEHOLDER_" + uuid));
                        startActivity(iwb);
                    }
                }
                break;
            case R.id.bottom_image_three:
                if (!isLoggedIn2()) {
                    Intent LoginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(LoginIntent);
                }
                break;
        }
    }

    /**
     * Repeats the visibility rule from initData, so logging in elsewhere hides the login text on
     * return.
     */
    @Override
    public void onResumeView() {
        if (isLoggedIn2()) {
            menuButton.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPauseView() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Same intercept blocking as the bottom listener, for the top pager.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.topPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * The modulo keeps the dot index within topPageViews.size().
     */
    @Override
    public void onPageSelected(int position) {
        selectDot(position % topPageViews.size(), topDotImages, topDots);
    }

    /**
     * Stops the self-reposting scroll task so it does not keep running while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (autoScrollHandler != null && autoScrollTask != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Shows the overlay again with a fade-in that does not navigate, and clears animating so the
     * next tap can exit. Removing before posting keeps a single auto-scroll chain, and the null
     * checks cover a resume before the views or handler exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (animLayout != null) {
            animLayout.setVisibility(View.VISIBLE);
            animateView(animLayout, R.anim.alpha_in, false);
            animating = false;
            if (loadingImage != null) {
                loadingImage.setImageResource(R.drawable.loading_1);
            }
        }
        if (autoScrollHandler != null && autoScrollTask != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
            autoScrollHandler.postDelayed(autoScrollTask, 3000);
        }
    }
}
