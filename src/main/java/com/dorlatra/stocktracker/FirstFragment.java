/*
 * Fragment that inflates its layout through view binding and shows a button that navigates to the
 * second fragment through the navigation controller.
 */
package com.dorlatra.stocktracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.dorlatra.stocktracker.databinding.FragmentFirstBinding;

public class FirstFragment extends Fragment {

    /**
     * Valid only between onCreateView and onDestroyView, where it is cleared so the fragment holds
     * no views after they are gone.
     */
    private FragmentFirstBinding binding;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentFirstBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The click listener is attached once the view exists, using the binding inflated in
        // onCreateView.
        binding.buttonFirst.setOnClickListener(view1 ->
                NavHostFragment.findNavController(FirstFragment.this)
                        .navigate(R.id.action_FirstFragment_to_SecondFragment)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

}
