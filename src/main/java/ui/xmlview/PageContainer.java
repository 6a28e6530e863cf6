package ui.xmlview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nx.nxprojit.R;

public class PageContainer extends LinearLayout {
    public LinearLayout container;

    public PageContainer(Context context) {
        super(context);
        LinearLayout v = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.ui_page, this);
        container = v.findViewById(R.id.container);
    }

    public void addPage(View page) {
        if (container != null) {
            container.addView(page);
        }
    }
}
