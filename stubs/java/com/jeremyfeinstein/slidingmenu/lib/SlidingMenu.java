/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves. Written from MainActivity's calls alone: a left menu and a right (secondary) menu lie
 * behind the activity's content; showMenu/showSecondaryMenu slide the content aside (leaving the
 * behind offset of it in view), showContent slides it back, toggle opens or closes the left menu.
 * With TOUCHMODE_FULLSCREEN a horizontal swipe over the content opens or closes a menu, and a tap
 * on the content strip of an open menu closes it. Shadow and fade follow the content's edge.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library, a swipe here does not drag the content with the finger; a menu only opens or
 * closes once the finger lifts.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private static final int CONTENT = 0, MENU = 1, SECONDARY = 2;

    private final FrameLayout above;
    private View menu, secondaryMenu;
    /**
     * The library defaults to a left menu only (LEFT), while this stub starts in LEFT_RIGHT.
     */
    private int mode = LEFT_RIGHT;
    private int touchModeAbove;
    private int behindOffset;
    private Drawable shadow, secondaryShadow;
    private int shadowWidth;
    private boolean fadeEnabled;
    private float fadeDegree;
    private int state = CONTENT;
    private float downX, downY;

    public SlidingMenu(Activity activity) {
        super(activity);
        above = new FrameLayout(activity);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setMenu(int res) {
        menu = setBehind(menu, res);
    }

    public void setSecondaryMenu(int res) {
        secondaryMenu = setBehind(secondaryMenu, res);
    }

    private View setBehind(View old, int res) {
        if (old != null) {
            removeView(old);
        }
        View v = LayoutInflater.from(getContext()).inflate(res, this, false);
        v.setVisibility(INVISIBLE);
        addView(v, 0);
        layoutBehind();
        return v;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        layoutBehind();
    }

    private void layoutBehind() {
        if (menu != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.rightMargin = behindOffset;
            menu.setLayoutParams(lp);
        }
        if (secondaryMenu != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.leftMargin = behindOffset;
            secondaryMenu.setLayoutParams(lp);
        }
    }

    /**
     * Any mode but TOUCHMODE_FULLSCREEN disables swiping here, whereas the library's margin mode
     * still opens a menu from a swipe at the edge.
     */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowDrawable(Drawable d) {
        shadow = d;
        invalidate();
    }

    public void setSecondaryShadowDrawable(Drawable d) {
        secondaryShadow = d;
        invalidate();
    }

    public void setShadowWidthRes(int res) {
        shadowWidth = getResources().getDimensionPixelSize(res);
        invalidate();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the activity's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the content is always moved, whereas the library slides the
        // whole window for SLIDING_WINDOW.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        if (state == MENU) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        show(MENU);
    }

    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            show(SECONDARY);
        }
    }

    public void showContent() {
        show(CONTENT);
    }

    /**
     * Only the left menu counts here, while the library's isMenuShowing is also true when the
     * secondary menu is open, so toggle differs too.
     */
    public boolean isMenuShowing() {
        return state == MENU;
    }

    public boolean isSecondaryMenuShowing() {
        return state == SECONDARY;
    }

    private void show(int newState) {
        state = newState;
        if (menu != null) {
            menu.setVisibility(state == MENU ? VISIBLE : INVISIBLE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(state == SECONDARY ? VISIBLE : INVISIBLE);
        }
        View open = state == MENU ? menu : state == SECONDARY ? secondaryMenu : null;
        if (open != null && fadeEnabled) {
            // The fade here is an alpha animation on the menu, where the library dims the behind
            // view with a dark overlay.
            open.setAlpha(1 - fadeDegree);
            open.animate().alpha(1).start();
        }
        above.animate().translationX(targetX()).setUpdateListener(a -> invalidate()).start();
    }

    private float targetX() {
        int slide = Math.max(getWidth() - behindOffset, 0);
        return state == MENU ? slide : state == SECONDARY ? -slide : 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            above.setTranslationX(targetX());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // a touch on the content strip that an open menu leaves in view closes the menu
            return state != CONTENT && onContent(downX);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && touchModeAbove == TOUCHMODE_FULLSCREEN) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            return onContent(downX) && Math.abs(dx) > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > 2 * Math.abs(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean swipe = touchModeAbove == TOUCHMODE_FULLSCREEN;
            if (swipe && dx > slop) {
                show(state == SECONDARY ? CONTENT : MENU);
            } else if (swipe && dx < -slop && state == MENU) {
                showContent();
            } else if (swipe && dx < -slop) {
                showSecondaryMenu();
            } else if (state != CONTENT) {
                showContent();
            }
        }
        return true;
    }

    private boolean onContent(float x) {
        float left = above.getTranslationX();
        return x >= left && x < left + getWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = above.getTranslationX();
        if (x > 0 && shadow != null) {
            shadow.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
            shadow.draw(canvas);
        } else if (x < 0 && secondaryShadow != null) {
            int edge = (int) x + getWidth();
            secondaryShadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
            secondaryShadow.draw(canvas);
        }
    }
}
