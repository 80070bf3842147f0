/*
 * Stand-in for the ViewPagerIndicator library, whose served build is made for the old support
 * ViewPager, not androidx's: one circle per page of the pager, the current one filled.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours are fixed here; the library reads them from the XML attributes.
        mCurrentPaint.setColor(Color.DKGRAY);
        mPagePaint.setColor(Color.LTGRAY);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    /**
     * Empty here, so the filled circle jumps on selection, whereas the library's indicator moves
     * it along as the pager scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        final float radius = getHeight() / 4f;
        final float spacing = radius * 3;
        float x = (getWidth() - spacing * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += spacing) {
            canvas.drawCircle(x, getHeight() / 2f, radius, i == mCurrentPage ? mCurrentPaint : mPagePaint);
        }
    }
}
