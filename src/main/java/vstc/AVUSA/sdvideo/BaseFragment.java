/*
 * Base fragment with a Handler that calls back into this fragment, a single reusable progress
 * dialog, a reused toast, a confirm dialog, and view lookup helpers. Messages sent through
 * sendMessage or sendEmptyMessage arrive at handleMessage, which subclasses override. The progress
 * dialog is created by showProgress, cleared by hideProgress, and closed in onDestroy, so it never
 * outlives the fragment.
 */
package vstc.AVUSA.sdvideo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.client.R;

public class BaseFragment extends Fragment implements Handler.Callback,DialogInterface.OnCancelListener {
    /**
     * Created on the thread that builds the fragment, with this fragment as its callback. That
     * thread must have a Looper.
     */
    protected Handler baseHandler = new Handler(this);
    /**
     * Null when no dialog is showing. showProgress builds it lazily and hideProgress sets it back
     * to null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Reused, so a new message replaces the text of the toast showing now instead of queuing a
     * second toast.
     */
    private Toast mToast;

    public Button findButton(View rootView, int id) {
        return (Button)rootView.findViewById(id);
    }

    public EditText findEditText(View rootView, int id) {
        return (EditText)rootView.findViewById(id);
    }

    public GridView findGridView(View rootView, int id) {
        return (GridView)rootView.findViewById(id);
    }

    public ImageView findImageView(View rootView, int id) {
        return (ImageView)rootView.findViewById(id);
    }

    public ListView findListView(View rootView, int id) {
        return (ListView)rootView.findViewById(id);
    }

    public TextView findTextView(View rootView, int id) {
        return (TextView)rootView.findViewById(id);
    }

    public String getViewText(int id) {
        return AndroidUtils.getViewText(getView(), id);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so messages go unhandled unless a subclass overrides this.
        return false;
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field makes the next showProgress build a fresh dialog.
            mProgressDialog = null;
        }
    }

    protected Message obtainMessage() {
        return baseHandler.obtainMessage();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open progress dialog, so it does not stay tied to the window of an activity
        // that is going away.
        hideProgress();
    }

    protected void popBackStack() {
        FragmentManager fm = getFragmentManager();
        // Pops only when the back stack has an entry, so an empty stack is left alone.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    protected void sendEmptyMessage(int what) {
        baseHandler.sendEmptyMessage(what);
    }

    protected void sendMessage(Message msg) {
        baseHandler.sendMessage(msg);
    }

    public void setClickListener(View rootView, int id, View.OnClickListener onClickListener) {
        AndroidUtils.setClickListener(rootView, id, onClickListener);
    }

    /**
     * Sets the listener's type to the title id. The message shows only when its id is above 0, so
     * 0 means no message. The cancel button has no listener and only closes the dialog.
     */
    public void showConfirmDialog(int title, int message, BaseDialogListener listener) {
        if (listener != null) {
            listener.setType(title);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        if (message > 0) {
            dialog.setMessage(message);
        }
        dialog.setTitle(title);
        dialog.setPositiveButton(R.string.str_ok, listener);
        dialog.setNeutralButton(R.string.str_cancel, null);
        dialog.show();
    }

    /**
     * Reuses the existing dialog, and the message is always the "connecting" string. Any error
     * from show() is ignored, and cancelling the dialog calls onCancel.
     */
    public void showProgress() {
        Context context = getActivity();
        if (context != null) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
            }
            mProgressDialog.setMessage(getString(R.string.connecting));
            try {
                mProgressDialog.setOnCancelListener(this);
                mProgressDialog.show();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Works like the String overload but reads the text from a resource. It creates the toast once
     * and changes its text after that.
     */
    public void showToast(int rid) {
        String content = getResources().getString(rid);
        if(mToast == null){
            mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
        }else{
            mToast.setText(content);
        }
        mToast.show();
    }

    public void showToast(String content) {
        if(mToast == null){
            mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
        }else{
            mToast.setText(content);
        }
        mToast.show();
    }

    /**
     * false hides the view with GONE. A missing root view or id does nothing.
     */
    public void showView(int id, boolean visible) {
        AndroidUtils.setVisible(getView(), id, visible);
    }
}
