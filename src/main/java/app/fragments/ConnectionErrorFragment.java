/*
 * Shows a connection-error screen with a retry button. On each tap it asks ConnectivityManager
 * whether a network is active and connected or connecting, and hands that answer to the host
 * activity through ConnectionRetryListener, which decides what happens next. The host activity
 * must implement the interface, because onViewCreated casts it. The view-animation handling
 * matches the other fragments.
 */
package app.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import pzy64.pastebinpro.R;

public class ConnectionErrorFragment extends Fragment {

    /**
     * The host activity, cast in onViewCreated; a host that does not implement
     * ConnectionRetryListener makes that cast throw ClassCastException.
     */
    public ConnectionRetryListener listener;
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_err_conn, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listener = (ConnectionRetryListener) getActivity();

        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again on every tap, so each retry reports the current
                // network.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isOnline = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                // Offline is reported as well, so the host hears about every tap.
                listener.onConnectionChecked(isOnline);
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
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
                    if(getView() != null)getView().setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return a;
    }

    /**
     * Implemented by the host activity; isOnline is true when a network is connected or
     * connecting.
     */
    public interface ConnectionRetryListener {
        void onConnectionChecked(boolean isOnline);
    }
}
