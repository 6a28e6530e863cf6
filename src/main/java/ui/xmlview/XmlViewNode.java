/*
 * Builds an Android view tree from parsed XML, one node per start tag holding its attributes,
 * children, parent, root and View. Nodes are linked with addChild, which also assigns index
 * numbers and rejects some tag pairings, and given a root with setRoot; createView then runs
 * top-down, so each parent's view exists before a child attaches to it. The root's uiConfig seeds
 * widget values through getConfigValue, and collectValues copies current values into the root's
 * dataValues and serializes them with Gson. setProperty and getProperty search the subtree by
 * index and attribute to change or read one widget, and the node forwards its widgets' events to
 * UIMgr.sendEvent.
 */
package ui.xmlview;

import app.StringDecoder;
import app.lua.view.ViewFactory;
import app.keepalive.SystemUtils;
import screen.capture.AppFileManager;
import app.update.ui.UpdateResult;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.main.widget.CustomStyleSpinner;
import com.mix.assist.UIMgr;
import com.mix.baseui.FlowRadioGroup;
import com.mix.baseui.X5WebView;
import com.nx.nxprojit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 本类是一个XML解析后的结点，
 * 每个结点都会有属性和子结点。
 */
public class XmlViewNode  implements android.view.View.OnClickListener,
        android.widget.CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {
    /* key-value属性 */
    public Map<String, String> attributes = new HashMap<String, String>();
    /* 子结点 */
    public List<XmlViewNode> children = new ArrayList<XmlViewNode>();
    /* 结点的名称 */
    public String tagName;
    /* 结点对应的View */
    public View view;
    /* 结点的ID */
    public int nodeId = -1;
    /* 父结点 */
    public XmlViewNode parent;
    /* 索引值，序号 */
    public int index = -1;
    /* 根结点 */
    public XmlViewNode root;
    /* 视图对应的id和关联的value */
    public Map<String, Map<String, String>> dataValues = new HashMap<String, Map<String, String>>();
    /* ui配置 */
    public Map<String, Map<String, String>> uiConfig = new HashMap<String, Map<String, String>>();

    /**
     * 结点的构造函数
     *
     * @param xmlParser XML解析器
     * @param tagId     结点ID
     */
    public XmlViewNode(XmlPullParser xmlParser, int tagId) {
        // The parser must sit on a start tag when this runs, because getName and the attribute
        // calls describe the current event; off a start tag getAttributeCount returns -1, so no
        // attributes are copied.
        tagName = xmlParser.getName();
        nodeId = tagId;
        int count = xmlParser.getAttributeCount();

        // Attributes are stored under their raw name as written, without namespace; a put with a
        // name already present replaces the earlier value.
        for (int i = 0; i < count; ++i) {
            String name = xmlParser.getAttributeName(i);
            String value = xmlParser.getAttributeValue(i);
            attributes.put(name, value);
        }
        // A node whose tag equals this decoded name starts at index 0 instead of -1, which matters
        // because setValue and getConfigValue reject negative indexes. Its uiConfig is replaced by
        // whatever UIMgr loads for the named attribute, and getConfigValue checks that map for
        // null.
        if (!TextUtils.isEmpty(tagName)) {
            if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
                index = 0;
                String xmlName = getAttr(StringDecoder.decode(new byte[]{}, ""));
                uiConfig = UIMgr.getInstance().loadUIConfig(xmlName);
            }
        }
    }

    /**
     * 设置一个ui属性
     *
     * @param name       属性名称
     * @param idx        索引值
     * @param parentName 父结点名称
     * @param value      属性值
     */
    public void setProperty(String name, int idx, String parentName, String value) {
        // A node changes only when its index equals idx and its own attribute equals parentName;
        // the first branch whose decoded name equals name is applied. The background, text color,
        // text and check branches return after applying, which also skips the children below; the
        // visibility, enabled, selection and web branches fall through, so matching descendants
        // are updated too.
        if (index == idx) {
            // A node lacking this attribute never matches, because a null tagComp fails the check
            // below, but the call still reaches its children.
            String tagComp = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (null != name && null != tagComp && null != parentName) {
                if (0 == parentName.compareTo(tagComp)) {
                    if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view) {
                            // With a null view the return is skipped and the search goes on into
                            // the children.
                            AppFileManager.getInstance().applyBackground(view, value);
                            return;
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        Log.i(StringDecoder.decode(new byte[]{}, ""),  StringDecoder.decode(new byte[]{}, "") + view + StringDecoder.decode(new byte[]{}, "") + value);
                        if (null != view) {
                            // Button, EditText and CheckBox are TextView subclasses, so they take
                            // a color here as well; a null value changes nothing but still ends
                            // the walk at this node.
                            if (view instanceof TextView) {
                                TextView textView = (TextView) (view);
                                if (null != value) {
                                    AppFileManager.getInstance().applyTextColor(textView, value);
                                }
                                return;
                            }
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        try {
                            // A missing or non-numeric value throws NumberFormatException, which
                            // is caught and ignored. Only the three View constants are accepted:
                            // "8" hides the view as GONE, while "3" is dropped.
                            int visibility = Integer.parseInt(value);
                            if (null != view) {
                                if (visibility == android.view.View.GONE || visibility == android.view.View.INVISIBLE || visibility == android.view.View.VISIBLE) {
                                    view.setVisibility(visibility);
                                }
                            }
                        } catch (Exception exception) {
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        try {
                            // Boolean.parseBoolean is true only for "true" in any letter case, so
                            // any other value, null included, disables the view.
                            boolean isEnabled = Boolean.parseBoolean(value);
                            if (null != view) {
                                view.setEnabled(isEnabled);
                            }
                        } catch (Exception exception) {

                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view) {
                            if (view instanceof TextView) {
                                TextView textView = (TextView) (view);
                                if (null != value) {
                                    // Any TextView subclass takes the text; a view of another type
                                    // falls through to the children.
                                    textView.setText(value);
                                }
                                return;
                            }
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view) {
                            if (view instanceof CheckBox) {
                                CheckBox checkBox = (CheckBox) (view);
                                if (null != value) {
                                    try {
                                        // setChecked runs the listener installed in createView
                                        // when the state changes, so a change made here also sends
                                        // the check event through onCheckedChanged.
                                        checkBox.setChecked(Boolean.parseBoolean(value));
                                    } catch (Exception exception) {

                                    }

                                }
                                return;
                            }
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view) {
                            // With a null value sel stays -1 and fails the range check, so nothing
                            // is selected; a non-numeric value is caught and logged.
                            int sel = -1;
                            try {

                                if (null != value) {
                                    sel = Integer.parseInt(value);
                                }

                                if (view instanceof RadioGroup) {
                                    RadioGroup radioGroup = (RadioGroup) (view);
                                    // createView gives each radio button its position in children
                                    // as id, so check(sel) selects the button made from child sel;
                                    // the bound counts all children, including ones that produced
                                    // no button. A change fires onCheckedChanged and sends an
                                    // event.
                                    if (sel >= 0 && sel < children.size()) {
                                        radioGroup.check(sel);
                                    }
                                } else if (view instanceof CustomStyleSpinner) {
                                    CustomStyleSpinner spinner = (CustomStyleSpinner) (view);
                                    if (sel >= 0 && sel < children.size()) {
                                        // For the spinner sel is a position among its items, yet
                                        // the bound is the number of children of every tag.
                                        spinner.setSelection(sel);
                                    }
                                }


                            } catch (Exception exception) {
                                Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + exception.toString());
                            }
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        try {
                            // Only an X5WebView view loads the URL; any other view is left
                            // unchanged and the call continues to the children.
                            if (view instanceof X5WebView) {
                                Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + value);
                                ((X5WebView) (view)).loadUrl(value);
                            }
                        } catch (Exception exception) {

                        }
                    }
                }
            }
        }

        // Children are visited in list order, depth first, with the same arguments, so matching
        // nodes below are reached unless a node on the way returned early.
        if (null != children) {
            for (int i = 0; i < children.size(); ++i) {
                children.get(i).setProperty(name, idx, parentName, value);
            }
        }
    }

    /**
     * 添加到孩子列表
     *
     * @param xmlViewNode 结点
     * @return 成功返回true，失败返回false
     */
    public boolean addChild(XmlViewNode xmlViewNode) {
        // false comes back for a null child or for a tag pairing that is not accepted. setParent
        // and setIndex run before that decision, so a rejected child still records this node as
        // parent and may carry its index.
        boolean ret = false;
        if (null != xmlViewNode) {
            xmlViewNode.setParent(this);
            String childName = xmlViewNode.getTagName();
            // Under any tag other than these two, the child inherits this node's index, so
            // descendants of a numbered node share its number and match the same setProperty idx.
            if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) != 0 && tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) != 0) {
                xmlViewNode.setIndex(index);
            }
            // Under this tag only one child tag is accepted, and each accepted child takes the
            // current index before this node's index is increased. Starting from index 0, three
            // accepted children get 0, 1 and 2, and this node's own index ends at 3.
            if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
                if (childName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
                    xmlViewNode.setIndex(index);
                    index++;
                    children.add(xmlViewNode);
                    ret = true;
                }
            } else if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) != 0 && tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) != 0) {
                if ((tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0 || tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0 || tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) && childName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
                    children.add(xmlViewNode);
                    ret = true;
                }
            } else if (childName.compareTo(StringDecoder.decode(new byte[]{}, "")) != 0 && childName.compareTo(StringDecoder.decode(new byte[]{}, "")) != 0) {
                if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
                    xmlViewNode.setIndex(index);
                }
                children.add(xmlViewNode);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 获取一个ui属性
     *
     * @param name       属性名称
     * @param idx        索引值
     * @param parentName 父结点名称
     * @return 属性值，未找到返回null
     */
    public String getProperty(String name, int idx, String parentName) {
        // Matching works as in setProperty. A matching node that cannot answer, such as one with a
        // null or unsuitable view, passes the search on, and the first non-null value found, self
        // before children in depth-first order, is returned.
        if (index == idx) {
            String tagComp = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (null != name && null != tagComp && null != parentName) {
                if (0 == parentName.compareTo(tagComp)) {
                    if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view && view instanceof TextView) {
                            // The ARGB color comes back as lowercase hex with no sign or leading
                            // zeros; opaque red, 0xFFFF0000, gives "ffff0000".
                            return Integer.toHexString(((TextView) view).getCurrentTextColor());
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view) {
                            return Boolean.toString(view.isEnabled());
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view) {
                            // The View constant is returned as a number: "0" visible, "4"
                            // invisible, "8" gone.
                            return Integer.toString(view.getVisibility());
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view && view instanceof TextView) {
                            return ((TextView) view).getText().toString();
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view && view instanceof CheckBox) {
                            return Boolean.toString(((CheckBox) view).isChecked());
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view) {
                            if (view instanceof RadioGroup) {
                                // For a radio group this is the checked id, which for buttons made
                                // by createView is the child's position, or "-1" when none is
                                // checked; for the spinner it is the position among its items.
                                return Integer.toString(((RadioGroup) view).getCheckedRadioButtonId());
                            }
                            if (view instanceof CustomStyleSpinner) {
                                return Integer.toString(((CustomStyleSpinner) view).getSelectedItemPosition());
                            }
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        if (null != view) {
                            if (view instanceof RadioGroup) {
                                int checkedId = ((RadioGroup) view).getCheckedRadioButtonId();
                                // The checked id is looked up inside the group; when nothing is
                                // checked or no button has that id, the result is an empty string
                                // rather than null, which also stops the search.
                                RadioButton radioButton = view.findViewById(checkedId);
                                if (null != radioButton) {
                                    CharSequence text = radioButton.getText();
                                    if (null != text) {
                                        return text.toString();
                                    }
                                }
                                return "";
                            }
                            if (view instanceof CustomStyleSpinner) {
                                return ((CustomStyleSpinner) view).getSelectedText();
                            }
                        }
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        try {
                            if (view instanceof X5WebView) {
                                // getUrl may return null, in which case the children are searched
                                // next.
                                return ((X5WebView) view).getUrl();
                            }
                        } catch (Exception exception) {

                        }
                    }
                }
            }
        }

        // null is returned only when neither this node nor any descendant produced a value.
        if (null != children) {
            for (int i = 0; i < children.size(); ++i) {
                String value = children.get(i).getProperty(name, idx, parentName);
                if (null != value) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * 收集各结点视图的当前值并保存到根结点
     *
     * @return 对应标签的结点返回保存值的JSON字符串，其它返回null
     */
    public String collectValues() {
        // Leaf widget tags store their value in the root and return null without visiting
        // children; container tags recurse, and only the node with the tag tested at the end
        // returns JSON. A leaf with a matching view dereferences root, so setRoot must have run on
        // it first.
        if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))
                || tagName.equals(StringDecoder.decode(new byte[]{}, ""))
                || tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            if (null != view && view instanceof TextView) {
                TextView textView = (TextView) view;
                // setValue drops a negative index, an empty or missing key and a null value, so
                // nodes left at index -1 or without this attribute are not stored; two nodes with
                // the same index and key overwrite each other, and the later one in traversal
                // order wins.
                root.setValue(index, getAttr(StringDecoder.decode(new byte[]{}, "")), textView.getText().toString());
            }
            return null;
        }
        if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            if (null != view && view instanceof CheckBox) {
                boolean checked = ((CheckBox) view).isChecked();
                // The state is stored as "true" or "false".
                root.setValue(index, getAttr(StringDecoder.decode(new byte[]{}, "")), Boolean.toString(checked));
            }
            return null;
        }
        if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))
                || tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            // Both type checks run, so the stored value follows the actual view class: the checked
            // id, -1 when none, for a radio group, or the item position for the spinner.
            if (null != view && view instanceof RadioGroup) {
                int checkedId = ((RadioGroup) view).getCheckedRadioButtonId();
                root.setValue(index, getAttr(StringDecoder.decode(new byte[]{}, "")), Integer.toString(checkedId));
            }
            if (null != view && view instanceof CustomStyleSpinner) {
                int position = ((CustomStyleSpinner) view).getSelectedItemPosition();
                root.setValue(index, getAttr(StringDecoder.decode(new byte[]{}, "")), Integer.toString(position));
            }
            return null;
        }
        // Children are walked in list order, so when keys collide the last child visited wins.
        if (null != children) {
            for (int i = 0; i < children.size(); ++i) {
                children.get(i).collectValues();
            }
        }
        // The JSON is built from this node's own dataValues while leaves write to root's, so it
        // holds the collected values only when this node is the root its descendants were given.
        // Each entry maps the decoded prefix plus an index to a map of key to value, as setValue
        // builds it.
        if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
            try {
                return new Gson().toJson(dataValues);
            } catch (Exception exception) {
                Log.i(StringDecoder.decode(new byte[]{}, ""), exception.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * 获取根结点
     *
     * @return 结点对象
     */
    public XmlViewNode getRoot() {
        return root;
    }

    /**
     * 获取父结点
     *
     * @return 结点对象
     */
    public XmlViewNode getParent() {
        return parent;
    }

    /**
     * 创建结点对应的视图对象
     *
     * @param context 上下文
     * @return 视图对象
     */
    public View buildView(Context context) {
        // Delegates to createView, which is final; a subclass can override this entry point but
        // not the building itself.
        return createView(context);
    }

    /**
     * 创建结点对应的视图对象
     *
     * @param context 上下文
     * @return 视图对象
     */
    public final View createView(Context context) {
        // A matched tag builds one view, stores it in view and attaches it to the parent's view.
        // Leaf branches return at once, so their children are read as items by the branch, not
        // built as views; container branches fall to the loop at the end. With no matching tag,
        // view keeps its previous value and children are built only if it is non-null. Calling
        // this again creates and attaches new views.
        if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
            // The LogWindow receives this node, and the default rounded background drawable is
            // used when no background attribute is given.
            view = new LogWindow(context, this);
            String background = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(background)) {
                AppFileManager.getInstance().applyBackground(view, background);
            } else {
                view.setBackgroundResource(R.drawable.linear_corn_bg);
            }
        } else if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
            // The page is registered with the parent's LogWindow under its title attribute. When
            // the parent's view is not a LogWindow, view is not assigned, so if it is still null
            // the children below are not built.
            PageContainer pageContainer = new PageContainer(context);
            XmlViewNode parent = getParent();
            if (null != parent) {
                View parentView = parent.getView();
                if (parentView instanceof LogWindow) {
                    LogWindow logWindow = (LogWindow) parentView;
                    String title = getAttr(StringDecoder.decode(new byte[]{}, ""));
                    logWindow.addPage(title, pageContainer);
                    String background = getAttr(StringDecoder.decode(new byte[]{}, ""));
                    view = pageContainer;
                    if (!TextUtils.isEmpty(background)) {
                        AppFileManager.getInstance().applyBackground(view, background);
                    }
                }
            }
        } else if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
            // Width and height go straight into LayoutParams, so numbers are pixels and -1 and -2
            // mean MATCH_PARENT and WRAP_CONTENT; here both default to MATCH_PARENT.
            LinearLayout linearLayout = new LinearLayout(context);
            int layoutWidth = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.MATCH_PARENT);
            int layoutHeight = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            // Any value other than VERTICAL, which is 1, gives a horizontal layout, so 0 and 5
            // both lay out horizontally.
            int orientation = getIntAttr(StringDecoder.decode(new byte[]{}, ""),LinearLayout.VERTICAL);
            if (orientation == LinearLayout.VERTICAL) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            String gravity = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(gravity)) {
                linearLayout.setGravity(parseGravity(gravity));
            }
            // Margins and weight are filled into lp before it is attached to the layout.
            applyLayoutParams(lp);
            linearLayout.setLayoutParams(lp);
            view = linearLayout;
            String background = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(background)) {
                AppFileManager.getInstance().applyBackground(view, background);
            }

            // applyPadding works on the view field, so it must follow the assignment to view
            // above.
            applyPadding();
            applyVisibility(view);

            // A layout under a page container becomes a page of it, under a linear layout it is
            // added as a child, and under anything else it stays unattached here.
            XmlViewNode parent = getParent();
            if (null != parent) {
                View parentView = parent.getView();
                if (parentView != null && parentView instanceof PageContainer) {
                    PageContainer pageContainer = (PageContainer) parentView;
                    pageContainer.addPage(view);
                } else if (parentView != null && parentView instanceof LinearLayout) {
                    LinearLayout parentLinearLayout = (LinearLayout) parentView;
                    parentLinearLayout.addView(view);
                }
            }
        } else if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            LayoutInflater inflater = UIMgr.getInstance().getLayoutInflater();
            // Inflating with a null parent drops the layout parameters from the layout file, which
            // is why explicit LayoutParams are set further down.
            TextView textView = (TextView) (inflater.inflate(R.layout.ui_text_view, null));
            String title = getAttr(StringDecoder.decode(new byte[]{}, ""));
            // -1 stands for no size attribute; only positive values are applied, in sp.
            int textSize = getIntAttr(StringDecoder.decode(new byte[]{}, ""), -1);

            String textColor = getAttr(StringDecoder.decode(new byte[]{}, ""));

            if (!TextUtils.isEmpty(textColor)) {
                AppFileManager.getInstance().applyTextColor(textView, textColor);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.textcolor));
            }
            String grav = getAttr(StringDecoder.decode(new byte[]{}, ""));
            String background = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(background)) {
                AppFileManager.getInstance().applyBackground(textView, background);
            }
            // parseGravity turns a missing attribute into CENTER_VERTICAL | LEFT, so a text view
            // without gravity is still realigned from the layout default.
            textView.setGravity(parseGravity(grav));
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            // A null title keeps whatever text the layout file gives.
            if (null != title) {
                textView.setText(title);
            }
            int layoutWidth = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);
            int layoutHeight = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            applyLayoutParams(lp);
            textView.setLayoutParams(lp);
            view = textView;
            applyPadding();
            applyVisibility(view);
            XmlViewNode parent = getParent();
            if (null != parent) {
                View parentView = parent.getView();
                if (parentView != null && parentView instanceof LinearLayout) {
                    LinearLayout parentLinearLayout = (LinearLayout) parentView;
                    parentLinearLayout.addView(view);
                }
            }
            // Returns before the child loop, so children of a text node are never turned into
            // views.
            return view;
        } else if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            LayoutInflater inflater = UIMgr.getInstance().getLayoutInflater();
            EditText editText = null;
            // 0 selects plain text, 1 numbers and 2 a password field, each with the multi-line
            // flag when single-line is off; any other value keeps the input type from the layout
            // file.
            int inputType = getIntAttr(StringDecoder.decode(new byte[]{}, ""), 0);
            if (inputType == 2) {
                editText = (EditText) (inflater.inflate(R.layout.ui_edit_text, null));
            } else {
                editText = (EditText) (inflater.inflate(R.layout.ui_edit_text, null));
            }

            // Single line is the default; for multi-line fields the horizontal scroll bar is
            // disabled and downward focus points at the field itself.
            boolean isSingleLine = getBoolAttr(StringDecoder.decode(new byte[]{}, ""), true);
            editText.setSingleLine(isSingleLine);
            if (!isSingleLine) {
                editText.setHorizontalScrollBarEnabled(false);
                editText.setNextFocusDownId(editText.getId());
            }
            try {
                Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + inputType);
                if (inputType == 0) {
                    if (!isSingleLine) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    } else {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                } else if (inputType == 1) {
                    if (!isSingleLine) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    } else {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                } else if (inputType == 2) {
                    if (!isSingleLine) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
            }catch(Exception exception){
            }

            //获取结点对应的属性中是否有配置的值，如果有，用配置中的，没有就用默认的
            String value = root.getConfigValue(index,getAttr(StringDecoder.decode(new byte[]{}, "")));
            // A value saved in the root's uiConfig for this index and key takes precedence and the
            // attribute is only a fallback; root must be set, and an index below 0 always yields
            // the fallback.
            if(null == value){
                value = getAttr(StringDecoder.decode(new byte[]{}, ""));
            }
            //获取字体大小
            int textSize = getIntAttr(StringDecoder.decode(new byte[]{}, ""), -1);
            //获取颜色
            String textColor = getAttr(StringDecoder.decode(new byte[]{}, ""));
            // Without a color attribute the app's text color resource is used.
            if(TextUtils.isEmpty(textColor)){
                editText.setTextColor(context.getResources().getColor(R.color.textcolor));
            }else{
                AppFileManager.getInstance().applyTextColor(editText,textColor);
            }
            //获取对齐值
            String grav = getAttr(StringDecoder.decode(new byte[]{}, ""));
            String background = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if(!TextUtils.isEmpty(background)) {
                AppFileManager.getInstance().applyBackground(editText,background);
            }

            // As for text views, a missing gravity becomes CENTER_VERTICAL | LEFT.
            editText.setGravity(parseGravity(grav));
            if (textSize > 0) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            // When neither config nor attribute gives a value, the layout file's text stays.
            if (null != value) {
                editText.setText(value);
            }

            int layoutWidth = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);
            int layoutHeight = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            applyLayoutParams(lp);
            editText.setLayoutParams(lp);
            view = editText;

            applyPadding();
            applyVisibility(view);

            XmlViewNode parent = getParent();
            if (null != parent) {
                View parentView = parent.getView();
                if (null != parentView && parentView instanceof LinearLayout) {
                    LinearLayout parentLinearLayout = (LinearLayout) parentView;
                    parentLinearLayout.addView(view);
                }
            }
            return view;
        } else if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            LayoutInflater inflater = UIMgr.getInstance().getLayoutInflater();
            /* 从xml中获取一个视图 */
            Button button = (Button) (inflater.inflate(R.layout.ui_button, null));
            // Keeps the label's letter case as written instead of the button style's capitals.
            button.setAllCaps(false);
            //获取结点对应的属性中是否有配置的值，如果有，用配置中的，没有就用默认的
            String value = root.getConfigValue(index,getAttr(StringDecoder.decode(new byte[]{}, "")));
            // Same config-first lookup as for edit fields.
            if(null == value){
                value = getAttr(StringDecoder.decode(new byte[]{}, ""));
            }

            int textSize = getIntAttr(StringDecoder.decode(new byte[]{}, ""), -1);
            String textColor = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(textColor)) {
                AppFileManager.getInstance().applyTextColor(button, textColor);
            }
            String grav = getAttr(StringDecoder.decode(new byte[]{}, ""));
            String background = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(background)) {
                AppFileManager.getInstance().applyBackground(button, background);
            }

            // Clicks go to onClick of this node, which reports them with this node's id and index.
            button.setOnClickListener(this);

            // Buttons default to CENTER when no gravity is given, unlike text and edit views.
            button.setGravity(TextUtils.isEmpty(grav) ? Gravity.CENTER : parseGravity(grav));
            if (textSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            if (null != value) {
                button.setText(value);
            }
            int layoutWidth = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);
            int layoutHeight = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);

            applyLayoutParams(lp);
            button.setLayoutParams(lp);

            view = button;

            applyPadding();
            applyVisibility(view);

            XmlViewNode parent = getParent();
            if (null != parent) {
                View parentView = parent.getView();
                if (null != parentView && parentView instanceof LinearLayout) {
                    LinearLayout parentLinearLayout = (LinearLayout) parentView;
                    parentLinearLayout.addView(view);
                }
            }
            return view;
        } else if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            LayoutInflater inflater = UIMgr.getInstance().getLayoutInflater();
            CheckBox checkBox = (CheckBox) (inflater.inflate(R.layout.ui_checkbox, null));
            // An empty or missing text attribute clears any text from the layout file.
            String text = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(text)) {
                checkBox.setText(text);
            } else {
                checkBox.setText("");
            }

            //获取结点对应的属性中是否有配置的值，如果有，用配置中的，没有就用默认的
            String checked = root.getConfigValue(index,getAttr(StringDecoder.decode(new byte[]{}, "")));
            // A null config value falls back to the attribute, default unchecked; any non-null
            // config value other than "true" in any letter case unchecks the box, so "1" gives
            // unchecked.
            boolean bChecked = false;
            try{
                bChecked = Boolean.parseBoolean(checked);
            }catch (Exception exception){
                checked = null;
            }
            //没有配置值时使用属性中的默认值
            checkBox.setChecked((null == checked)?getBoolAttr(StringDecoder.decode(new byte[]{}, ""), false):bChecked);

            String chkColor = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(chkColor)) {
                AppFileManager.getInstance().applyTextColor(checkBox, chkColor);
            }

            // Here width and height size the check mark drawable in dp, while the check box itself
            // always wraps its content.
            int textSize = getIntAttr(StringDecoder.decode(new byte[]{}, ""), -1);
            int layoutWidth = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);
            int layoutHeight = getIntAttr(StringDecoder.decode(new byte[]{}, ""), LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            applyLayoutParams(lp);
            checkBox.setLayoutParams(lp);
            // Padding is cleared, and applyPadding is not used in this branch.
            checkBox.setPadding(0, 0, 0, 0);
            if (textSize > 0) {
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            boolean useDefaultDrawable = true;
            String backgroundImg = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(backgroundImg)) {
                // When the image cannot be loaded, the default selector below is used.
                Drawable drawable = AppFileManager.getInstance().loadDrawable(backgroundImg);
                if (null != drawable) {
                    if (layoutWidth > 0 && layoutHeight > 0) {
                        // setCompoundDrawables draws with the bounds already on the drawable, so
                        // they must be set first; either dimension at or below 0, WRAP_CONTENT
                        // included, falls back to 25 by 25 dp.
                        drawable.setBounds(0, 0, SystemUtils.dpToPx(context, layoutWidth), SystemUtils.dpToPx(context, layoutHeight));
                    } else {
                        drawable.setBounds(0, 0, SystemUtils.dpToPx(context, 25), SystemUtils.dpToPx(context, 25));
                    }
                    checkBox.setCompoundDrawables(drawable, null, null, null);
                    useDefaultDrawable = false;
                }
            }

            if(useDefaultDrawable) {
                /* 设置对钩选择 */
                Drawable drawable = context.getResources().getDrawable(R.drawable.selector_check_box);
                if (layoutWidth > 0 && layoutHeight > 0) {
                    drawable.setBounds(0, 0, SystemUtils.dpToPx(context, layoutWidth), SystemUtils.dpToPx(context, layoutHeight));
                } else {
                    drawable.setBounds(0, 0, SystemUtils.dpToPx(context, 25), SystemUtils.dpToPx(context, 25));
                }
                checkBox.setCompoundDrawables(drawable, null, null, null);
            }
            view = checkBox;
            applyVisibility(checkBox);

            // Registered after the initial setChecked, so building the view sends no check event.
            checkBox.setOnCheckedChangeListener(this);

            XmlViewNode parent = getParent();
            if (null != parent) {
                View parentView = parent.getView();
                if (null != parentView && parentView instanceof LinearLayout) {
                    LinearLayout parentLinearLayout = (LinearLayout) parentView;
                    parentLinearLayout.addView(view);
                }
            }
            return view;
        } else if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            // Under a horizontal linear layout a FlowRadioGroup is used; both kinds are set to
            // vertical orientation.
            boolean isHorizontal = false;
            XmlViewNode parent = getParent();
            if (null != parent) {
                View parentView = parent.getView();
                if (null != parentView) {
                    if (parentView instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) parentView;
                        if (linearLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                            isHorizontal = true;
                        }
                    }
                }
            }
            RadioGroup radioGroup = null;
            if (isHorizontal) {
                FlowRadioGroup flowRadioGroup = new FlowRadioGroup(context);
                flowRadioGroup.setOrientation(RadioGroup.VERTICAL);
                radioGroup = flowRadioGroup;
            } else {
                radioGroup = new RadioGroup(context);
                radioGroup.setOrientation(RadioGroup.VERTICAL);
            }
            //获取结点对应的属性中是否有配置的值，如果有，用配置中的，没有就用默认的
            String checked = root.getConfigValue(index,getAttr(StringDecoder.decode(new byte[]{}, "")));
            // A null or non-numeric config value leaves -1, and so does a stored "-1"; in those
            // cases the default selection attribute is tried.
            int selection = -1;
            try{
                selection = Integer.parseInt(checked);
            }catch (Exception exception){
            }

            if(-1 == selection) {
                /* 默认选中项 */
                try {
                    String defaultSelection = getAttr(StringDecoder.decode(new byte[]{}, ""));
                    if (!TextUtils.isEmpty(defaultSelection)) {
                        selection = Integer.parseInt(defaultSelection);
                    }
                } catch (Exception exception) {

                }
            }

            if (null != children) {
                for (int i = 0; i < children.size(); ++i) {
                    XmlViewNode child = children.get(i);
                    if (null != child) {
                        String childName = child.getTagName();
                        // Only children with the item tag become buttons, and each button's id is
                        // its position in children, so skipped children leave gaps: children item,
                        // other, item give ids 0 and 2.
                        if (childName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
                            String text = child.getAttr(StringDecoder.decode(new byte[]{}, ""));
                            int textSize = child.getIntAttr(StringDecoder.decode(new byte[]{}, ""), -1);
                            int layoutWidth = child.getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);
                            int layoutHeight = child.getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);
                            LayoutInflater inflater = UIMgr.getInstance().getLayoutInflater();
                            RadioButton radioButton = (RadioButton) (inflater.inflate(R.layout.ui_radio_button, null));
                            radioButton.setId(i);
                            if (textSize > 0) {
                                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                            }
                            String textColor = child.getAttr(StringDecoder.decode(new byte[]{}, ""));
                            if (!TextUtils.isEmpty(textColor)) {
                                AppFileManager.getInstance().applyTextColor(radioButton, textColor);
                            }
                            if (!TextUtils.isEmpty(text)) {
                                radioButton.setText(text);
                            }
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // lp is filled by this group node's applyLayoutParams, so margin and
                            // weight come from the group's attributes, not the item's.
                            applyLayoutParams(lp);
                            radioButton.setLayoutParams(lp);
                            // 5 dp of top and bottom padding separates the items.
                            radioButton.setPadding(0, SystemUtils.dpToPx(context, 5), 0, SystemUtils.dpToPx(context, 5));

                            Drawable drawable = null;
                            String backgroundImg = child.getAttr(StringDecoder.decode(new byte[]{}, ""));
                            if (!TextUtils.isEmpty(backgroundImg)) {
                                drawable = AppFileManager.getInstance().loadDrawable(backgroundImg);
                            }
                            if (null == drawable) {
                                // The default radio selector is used when no image is given or it
                                // fails to load.
                                drawable = context.getResources().getDrawable(R.drawable.selector_radio_button);
                            }
                            if (layoutWidth > 0 && layoutHeight > 0) {
                                drawable.setBounds(0, 0, SystemUtils.dpToPx(context, layoutWidth), SystemUtils.dpToPx(context, layoutHeight));
                            } else {
                                drawable.setBounds(0, 0, SystemUtils.dpToPx(context, 25), SystemUtils.dpToPx(context, 25));
                            }

                            radioButton.setCompoundDrawables(drawable, null, null, null);
                            radioGroup.addView(radioButton);
                        }
                    }

                }
                // A selection outside 0 to children.size() - 1, including -1, checks id 0, which
                // matches a button only if the first child produced one. The listener is attached
                // afterwards, so this sends no event.
                radioGroup.clearCheck();
                if(selection >= 0 && selection < children.size()){
                    radioGroup.check(selection);
                }else{
                    radioGroup.check(0);
                }

            }
            view = radioGroup;

            applyVisibility(radioGroup);

            // From here on, user changes and setProperty changes reach onCheckedChanged.
            radioGroup.setOnCheckedChangeListener(this);

            // parent is the one read at the top of this branch.
            if (null != parent) {
                View parentView = parent.getView();
                if (null != parentView && parentView instanceof LinearLayout) {
                    LinearLayout parentLinearLayout = (LinearLayout) parentView;
                    parentLinearLayout.addView(view);
                }
            }
            return radioGroup;
        } else if (tagName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
            LayoutInflater inflater = UIMgr.getInstance().getLayoutInflater();
            CustomStyleSpinner spinner = (CustomStyleSpinner) (inflater.inflate(R.layout.ui_spinner_ex, null));
            int layoutWidth = getIntAttr(StringDecoder.decode(new byte[]{}, ""), LinearLayout.LayoutParams.WRAP_CONTENT);

            int layoutHeight =  getIntAttr(StringDecoder.decode(new byte[]{}, ""), LinearLayout.LayoutParams.WRAP_CONTENT);
            // The layout height is always WRAP_CONTENT; the height attribute goes to
            // setCurrentHeight instead.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            applyLayoutParams(lp);
            spinner.setLayoutParams(lp);
            spinner.setCurrentHeight(layoutHeight);
            // Auto width is on only for WRAP_CONTENT, -2, whether given explicitly or by default.
            if (layoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                spinner.setAutoWidth(true);
            } else {
                spinner.setAutoWidth(false);
            }
            String backgroundImg = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(backgroundImg)) {
                Drawable drawable = AppFileManager.getInstance().loadDrawable(backgroundImg);
                if (null != drawable) {
                    spinner.setBackDrawable(drawable);
                }
            }

            //获取结点对应的属性中是否有配置的值，如果有，用配置中的，没有就用默认的
            String checked = root.getConfigValue(index,getAttr(StringDecoder.decode(new byte[]{}, "")));
            // Same config-first selection rule as the radio group: -1 after parsing means fall
            // back to the attribute.
            int selection = -1;
            try{
                selection = Integer.parseInt(checked);
            }catch (Exception exception){
            }


            if(-1 == selection) {
                /* 默认选中项 */
                try {
                    String defaultSelection = getAttr(StringDecoder.decode(new byte[]{}, ""));
                    if (!TextUtils.isEmpty(defaultSelection)) {
                        selection = Integer.parseInt(defaultSelection);
                    }
                } catch (Exception exception) {
                }
            }


            // Only item children become entries, so a spinner position counts items alone, while
            // radio ids count positions among all children; an item without a color attribute uses
            // the app's text color resource.
            List<UpdateResult> selections = new ArrayList<UpdateResult>();
            if (null != children) {
                for (int i = 0; i < children.size(); ++i) {
                    XmlViewNode child = children.get(i);
                    if (null != child) {
                        String itemName = child.getTagName();
                        if (itemName.compareTo(StringDecoder.decode(new byte[]{}, "")) == 0) {
                            String itemText = child.getAttr(StringDecoder.decode(new byte[]{}, ""));
                            String itemTextColor = child.getAttr(StringDecoder.decode(new byte[]{}, ""));
                            int itemTextSize = child.getIntAttr(StringDecoder.decode(new byte[]{}, ""), -1);
                            UpdateResult item = new UpdateResult();
                            if (!TextUtils.isEmpty(itemTextColor)) {
                                item.textColor = AppFileManager.getInstance().parseColor(itemTextColor);
                            } else {
                                item.textColor = context.getResources().getColor(R.color.textcolor);
                            }
                            item.text = itemText;
                            item.textSize = itemTextSize;
                            selections.add(item);
                        }
                    }

                }
            }
            // The items are set before setSelection below, so the selection indexes this list.
            spinner.setItems(selections.toArray(new UpdateResult[selections.size()]));
            view = spinner;
            applyVisibility(spinner);

            XmlViewNode parent = getParent();
            if (null != parent) {
                View parentView = parent.getView();
                if (null != parentView && parentView instanceof LinearLayout) {
                    LinearLayout parentLinearLayout = (LinearLayout) parentView;
                    parentLinearLayout.addView(view);
                }
            }

            // Text size and gravity are applied after the spinner has been attached to its parent.
            int textSize = getIntAttr(StringDecoder.decode(new byte[]{}, ""), -1);
            if (textSize > 0) {
                spinner.setItemTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            String grav = getAttr(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(grav)) {
                spinner.setGravity(parseGravity(grav));
            }
            // The selection is passed as computed, -1 included, and the listener is attached after
            // it.
            spinner.setSelection(selection);
            spinner.setOnItemSelectedListener(this);
            // Six visible items are used when the attribute is missing or non-numeric.
            spinner.setMaxShowItems(getIntAttr(StringDecoder.decode(new byte[]{}, ""), 6));
            return spinner;
        } else if (tagName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            FrameLayout webView = null;
            int width = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = getIntAttr(StringDecoder.decode(new byte[]{}, ""), ViewGroup.LayoutParams.WRAP_CONTENT);
            String url = getAttr(StringDecoder.decode(new byte[]{}, ""));

            // A URL naming an existing file under the app's data directory is rewritten to a
            // decoded prefix plus that file's absolute path; anything else is passed on unchanged.
            if (!TextUtils.isEmpty(url)) {
                File localFile = new File(AppFileManager.getInstance().getDataDir(), url);
                if (localFile.exists()) {
                    url = StringDecoder.decode(new byte[]{}, "") + localFile.getAbsolutePath();
                }
            }

            try {
                // On failure the exception is logged and webView stays null, so the branch is
                // skipped and control reaches the child loop with view unchanged.
                webView = ViewFactory.createWebView(context, 1, UUID.randomUUID().toString(),
                        width, height, url, this);
            } catch (Exception exception) {
                Log.i(StringDecoder.decode(new byte[]{}, ""), exception.toString());
            }
            if(null != webView) {
                //取出背景
                String backgroundImg = getAttr(StringDecoder.decode(new byte[]{}, ""));
                if (!TextUtils.isEmpty(backgroundImg)) {
                    Drawable drawable = AppFileManager.getInstance().loadDrawable(backgroundImg);
                    if (null != drawable) {
                        webView.setBackground(drawable);
                    }
                }
                view = webView;

                // width and height default to WRAP_CONTENT and are in pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                applyLayoutParams(lp);

                view.setLayoutParams(lp);
                applyVisibility(view);


                XmlViewNode parent = getParent();
                if (null != parent) {
                    View parentView = parent.getView();
                    if (null != parentView && parentView instanceof LinearLayout) {
                        LinearLayout parentLinearLayout = (LinearLayout) parentView;
                        parentLinearLayout.addView(view);
                    }
                }
                return view;
            }
        }
        // Children are built only once this node has a view, in list order, and each attaches
        // itself through getParent().getView(), so view must be assigned before this loop.
        if (null != children) {
            if (null != view) {
                for (int i = 0; i < children.size(); ++i) {
                    children.get(i).createView(context);
                }
            }
        }
        return view;
    }

    /**
     * 根据索引和属性名称从ui配置中获取配置值
     *
     * @param idx 索引
     * @param key 属性名
     * @return 配置值，没有则返回null
     */
    public String getConfigValue(int idx,String key) {
        // null comes back for a negative index, a null map, an empty key or a missing entry; the
        // outer key is the decoded prefix plus the index, the same scheme setValue uses, so both
        // maps line up by index.
        if(idx >= 0) {
            if (null != uiConfig && !TextUtils.isEmpty(key)) {
                String id = StringDecoder.decode(new byte[]{}, "") + idx;
                Map<String, String> itemValues = uiConfig.get(id);
                if (null != itemValues) {
                    String value = itemValues.get(key);
                    if(null != value) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 设置索引值
     *
     * @param index 索引
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 获取结点id
     *
     * @return 对应的结点id
     */
    public int getNodeId() {
        return nodeId;
    }

    /**
     * 根据属性名称获取属性值
     *
     * @param name 名称
     * @return 返回属性值
     */
    public String getAttr(String name) {
        return attributes.get(name);
    }

    /**
     * 获取整型属性，如果属性值为空或者出现异常，返回默认值
     *
     * @param name         名称
     * @param defaultValue 默认值
     * @return 返回属性对应的值，为空或发生异常返回默认值
     */
    public int getIntAttr(String name, int defaultValue) {
        // Missing, empty or non-numeric values give defaultValue; "12px" or " 5" fail to parse and
        // give the default, while "-2" parses to the WRAP_CONTENT value.
        int ret = defaultValue;
        try {
            String value = attributes.get(name);
            if (!TextUtils.isEmpty(value)) {
                ret = Integer.parseInt(value);
            }
        } catch (Exception exception) {

        }
        return ret;
    }
    /**
     * 获取布尔属性，如果属性值为空或者出现异常，返回默认值
     *
     * @param name         名称
     * @param defaultValue 默认值
     * @return 返回属性对应的值，为空或发生异常返回默认值
     */
    public boolean getBoolAttr(String name, boolean defaultValue) {
        // Missing or empty values give defaultValue; otherwise only "true" in any letter case is
        // true, so "1", "yes" and "false" all give false even when the default is true.
        boolean ret = defaultValue;
        try {
            String value = attributes.get(name);
            if (!TextUtils.isEmpty(value)) {
                ret = Boolean.parseBoolean(value);
            }
        } catch (Exception exception) {

        }
        return ret;
    }
    /**
     * 获取标签名称
     *
     * @return 返回标签名称
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * 设置父结点
     *
     * @param parent 结点对象
     */
    public void setParent(XmlViewNode parent) {
        this.parent = parent;
    }

    /**
     * 设置值
     * @param index 索引
     * @param key   键
     * @param value 值
     */
    public void setValue(int index,String key,String value){
        // A negative index, empty key or null value is ignored without notice. The first value for
        // an index creates its inner map, and later calls with the same index and key overwrite,
        // so setValue(2, "k", "a") then setValue(2, "k", "b") leaves "b".
        if(index >= 0){
            if(!TextUtils.isEmpty(key)){
                if(null != value) {
                    if(null != dataValues) {
                        if (!TextUtils.isEmpty(key)) {
                            String id = StringDecoder.decode(new byte[]{}, "") + index;
                            Map<String, String> itemValues = dataValues.get(id);
                            if (null == itemValues) {
                                itemValues = new HashMap<String, String>();
                                itemValues.put(key, value);
                                dataValues.put(id, itemValues);
                                return;
                            }
                            if (null != itemValues) {
                                itemValues.put(key, value);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 设置根结点
     *
     * @param root 结点
     */
    public void setRoot(XmlViewNode root) {
        this.root = root;
    }
    /**
     * 获取视图对象
     *
     * @return 视图对象
     */
    public View getView() {
        return view;
    }

    /**
     * 解析矩形区域
     *
     * @param value 内容
     * @return 矩形区域
     */
    public final Rect parseRect(String value) {
        // null comes back for a null or empty value. Otherwise a Rect is created first, so a value
        // that does not split into exactly four parts still returns an all-zero Rect; a part that
        // fails to parse, such as " 5" with a space, stays 0, so parts 1, 2, x, 4 give left 1, top
        // 2, right 0, bottom 4.
        Rect rect = null;
        do {
            if (!TextUtils.isEmpty(value)) {
                rect = new Rect();
                String[] srcArray = value.split(StringDecoder.decode(new byte[]{}, ""));
                if (srcArray.length == 4) {
                    int[] array = new int[4];
                    for (int i = 0; i < 4; ++i) {
                        try {
                            array[i] = Integer.parseInt(srcArray[i]);
                        } catch (Exception exception) {

                        }
                    }
                    rect.left = array[0];
                    rect.top = array[1];
                    rect.right = array[2];
                    rect.bottom = array[3];
                } else {
                    break;
                }
            }
        } while (false);
        return rect;
    }

    /**
     * 设置外边距和权重
     *
     * @param lp 布局参数
     */
    public final void applyLayoutParams(LinearLayout.LayoutParams lp) {
        // Margins are in pixels; a malformed margin becomes zero margins because parseRect then
        // returns an all-zero Rect.
        String margin = getAttr(StringDecoder.decode(new byte[]{}, ""));
        if (!TextUtils.isEmpty(margin)) {
            Rect rect = parseRect(margin);
            if (null != rect) {
                lp.setMargins(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
        // The parent counts as vertical when it has the tested tag or when its orientation
        // attribute is anything but HORIZONTAL, a missing one included; with no parent the
        // horizontal rule applies.
        XmlViewNode parent = getParent();
        boolean isVertical = false;
        if (null != parent) {
            if (parent.getTagName().equals(StringDecoder.decode(new byte[]{}, ""))
                    || parent.getIntAttr(StringDecoder.decode(new byte[]{}, ""), LinearLayout.VERTICAL) != LinearLayout.HORIZONTAL) {
                isVertical = true;
            }
        }
        int lpWidth = lp.width;
        int lpHeight = lp.height;
        // MATCH_PARENT along the parent's main axis becomes weight 1 so such views share the
        // leftover space: under a horizontal parent a width of -1 gets weight 1.0, while a height
        // of -1 there does not.
        if (isVertical) {
            if (lpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.weight = 1.0f;
            }
        } else {
            if (lpWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.weight = 1.0f;
            }
        }
    }

    /**
     * 设置内边距
     */
    public final void applyPadding() {
        // Pads the view field rather than a parameter, so view must be assigned first; a malformed
        // padding value gives zero padding.
        String padding = getAttr(StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(padding)) {
            return;
        }
        Rect rect = parseRect(padding);
        if (null != rect) {
            view.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * 设置隐藏和可见
     *
     * @param view 视图
     */
    public final void applyVisibility(View view) {
        try {
            // VISIBLE is the default; numbers other than 0, 4 and 8 are ignored and leave the view
            // as it is.
            int visibility = getIntAttr(StringDecoder.decode(new byte[]{}, ""), View.VISIBLE);
            if (visibility == android.view.View.GONE || visibility == android.view.View.INVISIBLE || visibility == android.view.View.VISIBLE) {
                view.setVisibility(visibility);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * 解析布局属性值，多个值之间用分隔符连接
     *
     * @param value 属性值
     * @return 返回值
     */
    public final int parseGravity(String value) {
        // A null or empty value gives CENTER_VERTICAL | LEFT. Other tokens are OR-ed in order,
        // except the token for CENTER, which replaces what came before: the LEFT token then the
        // CENTER token gives CENTER, while the reverse order gives CENTER | LEFT. Unknown tokens
        // are skipped, so a string of only unknown tokens gives 0.
        int gravity = 0;
        do {
            if (!TextUtils.isEmpty(value)) {
                String[] array = value.split(StringDecoder.decode(new byte[]{}, ""));
                for (String subValue : array) {
                    if (subValue.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        gravity = Gravity.CENTER;
                        continue;
                    }
                    if (subValue.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        gravity = gravity | Gravity.CENTER_VERTICAL;
                        continue;
                    }
                    if (subValue.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        gravity = gravity | Gravity.CENTER_HORIZONTAL;
                        continue;
                    }
                    if (subValue.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        gravity = gravity | Gravity.LEFT;
                        continue;
                    }
                    if (subValue.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        gravity = gravity | Gravity.TOP;
                        continue;
                    }
                    if (subValue.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        gravity = gravity | Gravity.RIGHT;
                        continue;
                    }
                    if (subValue.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        gravity = gravity | Gravity.BOTTOM;
                        continue;
                    }
                }
            } else {
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            }
        } while (false);
        return gravity;
    }

    /**
     * Reports the position among the spinner's items with code 104, this node's id and index, and
     * its event attribute, which may be null.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
        /* 获取事件参数，字符串类型 */
        String sid = getAttr(StringDecoder.decode(new byte[]{}, ""));
        /* 发送消息， 104 index 选中的索引 */
        UIMgr.getInstance().sendEvent(nodeId, 104, index, position, 0, sid);
    }

    /**
     * Nothing is sent when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * checkedId is the chosen button's position in children, as assigned in createView; the
     * spinner uses the same code 104, so receivers tell the two apart by nodeId.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String sid = getAttr(StringDecoder.decode(new byte[]{}, ""));
        /* 发送消息， 104 index 选中的索引 */
        UIMgr.getInstance().sendEvent(nodeId, 104, index, checkedId, 0, sid);
    }

    /**
     * Sends code 103 with 1 for checked and 0 for unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        /* 获取事件参数，字符串类型 */
        String sid = getAttr(StringDecoder.decode(new byte[]{}, ""));
        UIMgr.getInstance().sendEvent(nodeId, 103, index, (isChecked ? 1 : 0), 0, sid);
    }

    /**
     * 释放资源，当前为空实现
     */
    public void release() {
    }

    /**
     * 当文本发送变化
     *
     * @param text 文本内容
     */
    public void sendTextEvent(String text) {
        // Unlike the other handlers, nothing is sent when the event attribute is missing or empty.
        // The attribute and the text travel under two decoded keys in a JSON object string with
        // code 107; a JSON failure is swallowed and nothing is sent.
        String sid = getAttr(StringDecoder.decode(new byte[]{}, ""));
        if (!TextUtils.isEmpty(sid)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), sid);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), text);
                UIMgr.getInstance().sendEvent(nodeId, 107, index, 0, 0, jsonObject.toString());
            } catch (Exception exception) {

            }
        }
    }

    /**
     * 响应点击事件
     *
     * @param v 触发点击事件的view
     */
    @Override
    public void onClick(View v) {

        /* 获取事件参数，字符串类型 */
        String sid = getAttr(StringDecoder.decode(new byte[]{}, ""));
        // The clicked view is not inspected, so any view given this listener reports as this node
        // with code 101.
        UIMgr.getInstance().sendEvent(nodeId, 101, index, 0, 0, sid);
    }

}
