/*
 * Enumerates the widget kinds a script can create. ordinal() values follow this declaration order,
 * so inserting a constant shifts every value after it.
 */
package app.lua.view;

/**
 * 脚本化视图的控件类型。顺序有意义：文本类控件在前（BUTTON 为其中最后一个），
 * 其后依次为 CHECK_BOX、RADIIO_GROUP、SPINNER。
 */
public enum ViewType {
    EDIT_TEXT,
    TEXT_VIEW,
    BUTTON,
    CHECK_BOX,
    RADIIO_GROUP,
    SPINNER,
    TABLEVIEW,
    LINE,
    IMAGE_VIEW,
    WEB_VIEW
}
