/*
 * Shows one page of an introduction sequence: an image and a text chosen by the page_num argument.
 * A start button appears only on the last page and closes the host activity when tapped. onCreate
 * reads page_num, so the fragment must be created with an arguments bundle; onCreateView then
 * inflates the layout and fills it.
 */
package com.mideren.mideren.bootstrap.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;

public class IntroductionFragment extends SherlockFragment implements View.OnClickListener {
    private View root;
    private int page_num;
    private ImageView img;
    private TextView text;
    private Button start_btn, demo_video_btn;
    private FragmentActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BootstrapApplication.getInstance().inject(this);
        context = getActivity();
        // A missing key defaults to page 0; getArguments() must not return null here.
        page_num = getArguments().getInt("page_num", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.introduction_fragment, null);
        img = (ImageView) root.findViewById(R.id.img);
        text = (TextView) root.findViewById(R.id.text);
        start_btn = (Button) root.findViewById(R.id.button_login);
        demo_video_btn = (Button) root.findViewById(R.id.btn_demo_video);
        start_btn.setOnClickListener(this);
        demo_video_btn.setOnClickListener(this);
        int img_resId, text_resId;
        boolean show_start = false;
        // Pages 0 to 3 have their own image and text; any other number falls back to the content
        // of page 0.
        switch (page_num) {
            case 0:
                img_resId = R.drawable.ic_introduction_1;
                text_resId = R.string.introduction_text1;
                break;
            case 1:
                img_resId = R.drawable.ic_introduction_2;
                text_resId = R.string.introduction_text2;
                break;
            case 2:
                img_resId = R.drawable.ic_introduction_3;
                text_resId = R.string.introduction_text3;
                break;
            case 3:
                img_resId = R.drawable.green;
                text_resId = R.string.introduction_text4;
                // This is the only page that makes the start button visible.
                show_start = true;
                break;
            default:
                img_resId = R.drawable.ic_introduction_1;
                text_resId = R.string.introduction_text1;
                break;
        }
        img.setImageDrawable(context.getResources().getDrawable(img_resId));
        text.setText(text_resId);
        if (show_start)
            start_btn.setVisibility(View.VISIBLE);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Tapping the start button finishes the host activity; taps on any other view that has
        // this listener do nothing.
        switch (v.getId()) {
            case R.id.button_login:
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
