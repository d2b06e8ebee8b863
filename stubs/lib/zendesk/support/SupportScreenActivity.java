/*
 * Part of the stand-in for the Zendesk support SDK, which no registry serves: the common body of
 * the three support screens. Each is a plain screen built in code that shows its title, the help
 * desk it belongs to and the user it is opened for.
 */
package zendesk.support;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendesk.core.Zendesk;

public abstract class SupportScreenActivity extends Activity {

    protected abstract String screenTitle();

    /** Extra lines shown under the help desk and user lines; none unless a screen adds some. */
    protected String screenDetails() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(screenTitle());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setText(screenTitle());
        root.addView(title);

        TextView details = new TextView(this);
        details.setPadding(0, padding, 0, 0);
        StringBuilder text = new StringBuilder("Help desk: ").append(Zendesk.INSTANCE.getZendeskUrl())
                .append("\nUser: ").append(Zendesk.INSTANCE.describeIdentity());
        if (!screenDetails().isEmpty()) {
            text.append('\n').append(screenDetails());
        }
        details.setText(text);
        root.addView(details);
        setContentView(root);
    }
}
