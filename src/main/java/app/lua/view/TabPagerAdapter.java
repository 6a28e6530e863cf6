/*
 * Backs a ViewPager with a caller-supplied list of LinearLayout pages and a parallel list of
 * titles. Both lists are kept by reference, so the caller and addPage share them. Pages and the
 * rows inside them are found by their tags: addItem creates rows in the page whose tag matches,
 * and addViewToGroup fills such a row. Rows given a group id are remembered so setGroupVisibility
 * can show or hide them together.
 */
package app.lua.view;

import app.StringDecoder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.nx.nxprojit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页实现-Page Adapter
 */
public class TabPagerAdapter extends PagerAdapter {
    public List<LinearLayout> pages;
    public List<String> titles;
    public List<LinearLayout> taggedGroups;

    /**
     * titles must stay at least as long as pages, since getCount uses pages only and getPageTitle
     * indexes titles with the same position.
     */
    public TabPagerAdapter(List<LinearLayout> pages, List<String> titles){
        this.pages = pages;
        this.titles = titles;
        taggedGroups = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity test works because instantiateItem returns the page view itself as the key
        // object.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = pages.get(position);
        container.addView(pageView);

        findViewByTag(StringDecoder.decode(new byte[]{}, ""));

        return pageView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 获取指定标签标识的视图
     * @param tag 标签标识
     * @return 对应视图
     */
    public View findViewByTag(String tag){
        // Pages are searched in list order and the first match wins; findViewWithTag also matches
        // the page itself.
        for(LinearLayout view : pages){
            View vtag = view.findViewWithTag(tag);
            if(vtag!=null)
                return vtag;
        }
        return null;
    }

    /**
     * 添加一个分页
     * @param page 布局
     */
    public void addPage(LinearLayout page, String pageTitle){
        pages.add(page);
        titles.add(pageTitle);
        notifyDataSetChanged();
    }

    /**
     * 添加标签视图到指定的标签操作组中
     * @param view 标签视图实例
     * @param tabTag 视图归属的标签名称
     * @param rowTag 视图加入的行的标识
     */
    public void addViewToGroup(View view, String tabTag, String rowTag){
        for(LinearLayout page : pages){
            // getTag is called on every page because the loop never stops at a match, so each page
            // needs a tag set. The row found by rowTag must be a LinearLayout.
            if(page.getTag().equals(tabTag)) {
                LinearLayout row = page.findViewWithTag(rowTag);
                row.addView(view);
            }
        }
    }

    /**
     * 将项加载到指定容器
     * @param rowTag 行的标识
     * @param tabTag 视图归属的标签名称
     * @param taggedGroupId 带标识分组标识
     */
    public void addItem(String rowTag, String tabTag, int width, int height, String taggedGroupId){
        for(LinearLayout page : pages){
            if(page.getTag().equals(tabTag)) {
                ViewFactory vFactory = ViewFactory.create(page.getContext());
                LinearLayout liRow = vFactory.createRow(1, rowTag, width, height);
                // Only rows with a non-empty group id are tracked. The keyed tag sits beside the
                // view's plain tag rather than replacing it.
                if (!TextUtils.isEmpty(taggedGroupId)) {
                    liRow.setTag(R.id.tagGroupId, taggedGroupId);                   //设置行所属的分组标识
                    taggedGroups.add(liRow);
                }
                page.addView(liRow);
            }
        }
    }

    /**
     * 获取分页
     * @param pos 指定位置
     * @return 指定位置的分页
     */
    public View getPage(int pos){
        // Returns null only for an empty adapter; otherwise pos must be in range.
        if(pages.size()>0){
            return pages.get(pos);
        }
        return null;
    }

    public void setGroupVisibility(String groupId, int visibility){
        for(LinearLayout taggedGroup : taggedGroups) {
            String groupIdTag = (String) taggedGroup.getTag(R.id.tagGroupId);
            // All tracked rows sharing the id change together. visibility takes a View constant
            // such as VISIBLE or GONE.
            if(!TextUtils.isEmpty(groupIdTag) && groupIdTag.compareTo(groupId)==0){
                taggedGroup.setVisibility(visibility);
            }
        }
    }
}
