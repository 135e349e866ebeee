/*
 * Shows the fixed fragment_k layout and nothing else.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class PlaceholderFragment extends Fragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to container; the FragmentManager adds the returned view
        // itself.
        View rootView = inflater.inflate(
                R.layout.fragment_k, container, false);

        return rootView;
    }
}
