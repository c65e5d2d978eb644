/*
 * Serves as a shared listener for dialog buttons, check changes and view clicks. Every handler is
 * empty and is meant to be overridden. It keeps the dialog's content view, to read fields back
 * through it, and an int type tag. BaseFragment.showConfirmDialog sets that tag to the dialog's
 * title resource, so one subclass can tell which dialog fired.
 */
package vstc.AVUSA.sdvideo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import vstc.AVUSA.client.R;

public class BaseDialogListener implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private View view;
    private int type = 0;

    public BaseDialogListener() {}

    public BaseDialogListener(int type) {
        setType(type);
    }

    /**
     * Returns null until setView has been called. The same holds for findEditView.
     */
    public CheckBox findCheckBox(int id) {
        return (view == null ? null : (CheckBox)view.findViewById(id));
    }

    public EditText findEditView(int id) {
        return (view == null ? null : (EditText)view.findViewById(id));
    }

    public int getType() {
        return type;
    }

    /**
     * Returns "" when there is no view or no R.id.edit_text child, so callers never get null.
     */
    public String getValue() {
        if (view == null) {
            return "";
        }
        else {
            EditText editText = (EditText)view.findViewById(R.id.edit_text);
            return (editText == null ? "" : editText.getText().toString());
        }
    }

    public View getView() {
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(View v) {
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setView(View view) {
        this.view = view;
    }
}
