// Stand-in for SpinnerDialog: a list dialog over the given items with a search field that filters them.
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

public class SpinnerDialog {

    private final Activity context;
    private final ArrayList<String> items;
    private final String title;
    private final String closeTitle;
    private final int style;
    private OnSpinerItemClick listener;

    public SpinnerDialog(Activity context, ArrayList<String> items, String title, String closeTitle) {
        this(context, items, title, 0, closeTitle);
    }

    public SpinnerDialog(Activity context, ArrayList<String> items, String title, int style, String closeTitle) {
        this.context = context;
        this.items = items;
        this.title = title;
        this.style = style;
        this.closeTitle = closeTitle;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    // The items are read when the dialog opens, so later changes to the caller's list show up.
    public void showSpinerDialog() {
        final ArrayList<String> shown = new ArrayList<>(items);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);
        final EditText search = new EditText(context);
        search.setHint(android.R.string.search_go);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(closeTitle, null)
                .create();
        if (style != 0) dialog.getWindow().setWindowAnimations(style);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase(Locale.getDefault());
                shown.clear();
                for (String item : items) {
                    if (item.toLowerCase(Locale.getDefault()).contains(query)) shown.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = shown.get(position);
                if (listener != null) listener.onClick(item, items.indexOf(item));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
