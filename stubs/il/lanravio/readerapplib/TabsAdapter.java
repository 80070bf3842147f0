/*
 * Stand-in for the maker's reader library (il.lanravio.readerapplib), which is not served: serves
 * a view pager one fragment per tab and shows the tabs' titles in the action bar, keeping the
 * selected tab and the pager's page in step.
 */
package il.lanravio.readerapplib;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

    private final AppCompatActivity mActivity;
    private final ActionBar mActionBar;
    private final ViewPager mViewPager;
    private final List<Class<? extends Fragment>> mFragmentClasses = new ArrayList<Class<? extends Fragment>>();

    public TabsAdapter(AppCompatActivity activity, ViewPager viewPager) {
        // Only the page on screen is resumed.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mActivity = activity;
        mViewPager = viewPager;
        mActionBar = activity.getSupportActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    /**
     * Adds a page showing a new fragment of the given class, under a tab of the given title.
     */
    public void addTab(int titleRes, Class<? extends Fragment> fragmentClass) {
        mFragmentClasses.add(fragmentClass);
        notifyDataSetChanged();
        mActionBar.addTab(mActionBar.newTab().setText(titleRes).setTabListener(this));
    }

    @Override
    public int getCount() {
        return mFragmentClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mActivity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(mActivity.getClassLoader(), mFragmentClasses.get(position).getName());
    }

    @Override
    public void onPageSelected(int position) {
        mActionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
