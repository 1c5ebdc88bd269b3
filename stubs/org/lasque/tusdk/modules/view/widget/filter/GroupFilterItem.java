// Stand-in for TuSDK 2.x's org.lasque.tusdk.modules.view.widget.filter.GroupFilterItem: only the members this app calls.
package org.lasque.tusdk.modules.view.widget.filter;

/** One entry of a filter bar: the filter code and the name shown under it. */
public class GroupFilterItem {

    private final String code;
    private final String name;

    public GroupFilterItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
