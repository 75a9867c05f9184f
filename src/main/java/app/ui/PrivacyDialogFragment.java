/*
 * Shows a privacy notice whose text opens the privacy page through an ACTION_VIEW intent, with a
 * single positive button that reports acceptance. The host activity is captured in onAttach and
 * must implement NoticeDialogListener. Otherwise attaching fails with a ClassCastException that
 * names the activity.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tcc.android.torinogranata.R;

public class PrivacyDialogFragment extends DialogFragment
{
    public interface NoticeDialogListener
    {
        void onAccepted();
    }

    public NoticeDialogListener listener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because AlertDialog attaches the view itself through setView.
        final View view = inflater.inflate(R.layout.privacy, null, false);
        final TextView privacy = view.findViewById(R.id.privacy);

        privacy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The address is read from a string resource each time the text is tapped.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.url_privacy)));
                startActivity(intent);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The positive button closes the dialog by itself; this listener only notifies the
                // host.
                if (listener != null)
                    listener.onAccepted();
            }
        };
        builder.setPositiveButton(R.string.i18n_gdpr_button, acceptListener);
        return builder.create();
    }
}
