/*
 * Shows the signed-in user's profile: name, email, account type and avatar. onAttach keeps the
 * context and sets the attached flag, which onDetach clears. onViewCreated binds the views and
 * builds a key from the "id" value saved in the "Pref" preferences. When the device is online and
 * the key is non-empty, it starts a PasteLoader task with this fragment as its listener; otherwise
 * a dialog leads to the Login screen. The loader later calls showProfile, which fills the views
 * only while attached and sends the user to Login when the name is "error".
 */
package app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import app.pastebin.PasteLoader;
import app.pastebin.Storage;

import pzy64.pastebinpro.Login;
import pzy64.pastebinpro.R;

public class AccountFragment extends Fragment implements PasteLoader.PasteLoaderListener {

    /**
     * Bound in onViewCreated and written by showProfile, so the load must not be started before
     * these are found.
     */
    public TextView nameView, emailView, accountTypeView;
    public RoundedImageView avatarView;
    public Context context;
    /**
     * True from onAttach to onDetach; showProfile checks it because the profile arrives
     * asynchronously and may come back after the fragment has left its activity.
     */
    public boolean attached;
    public SharedPreferences preferences;

    @Override
    public void onAttach(@NonNull Context context) {
        attached = true;
        // Kept for onViewCreated and the loader callback; onDetach does not clear it.
        this.context = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_account, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = view.findViewById(R.id.name);
        emailView = view.findViewById(R.id.email);
        avatarView = view.findViewById(R.id.avatar);
        accountTypeView = view.findViewById(R.id.acctype);
        // The "id" key read below yields null when nothing has been saved.
        preferences = context.getSharedPreferences("Pref", Context.MODE_PRIVATE);
        try {
            // The stored id is passed through Storage.userKey; any exception from here to the
            // dialog is only printed, and then neither the load nor the dialog happens.
            String api = Storage.userKey(context, preferences.getString("id", null));
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Connecting counts as online, so a network that is still coming up passes this check.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            // An empty key is handled like no network: both lead to the login dialog instead of a
            // request.
            if (isConnected && api.length() > 0) {
                PasteLoader textFromServer = new PasteLoader(context, api);
                // The listener is set before execute so that the finished task can reach
                // showProfile.
                textFromServer.listener = this;
                textFromServer.new LoadTask().execute();
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("Error")
                        .setMessage("Login Error!!")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only opens Login on top; this screen stays in the back stack.
                                context.startActivity(new Intent(context, Login.class));
                            }
                        })
                        .show()
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(
                                context, R.color.colorAccent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by PasteLoader with the fetched profile; url1, url2 and orgName are not shown.
     */
    @Override
    public void showProfile(String name, String email, String accountType, String url1, String url2,
                            String orgName, String pic) {
        if (attached) {
            // Load the avatar picture into the image view
            Glide.with(context).load(pic).into(avatarView);
            nameView.setText(name);
            emailView.setText(email);
            accountTypeView.setText(accountType.toUpperCase());
            // A name of exactly "error" marks a failed load: the views already hold it, and Login
            // is opened on top.
            if (name.contentEquals("error")) {
                context.startActivity(new Intent(context, Login.class));
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the base class supplies no animation but a non-zero animation resource id is given,
        // that resource is loaded here; the listener set below replaces any listener the animation
        // already had.
        Animation a = super.onCreateAnimation(transit, enter, nextAnim);
        // Render the view in a hardware layer while the animation runs, then remove the layer.
        if (a == null && nextAnim != 0) {
            a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (a != null && getView() != null) {
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view may be destroyed by the time the animation ends, so it is checked
                    // again.
                    if(getView() != null)getView().setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return a;
    }
}
