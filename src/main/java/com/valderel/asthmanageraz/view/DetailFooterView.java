/*
 * Inflates a footer layout that holds one image and passes taps on that image to a
 * DetailThankDocImp callback. The callback must be registered through setOnThankDocClickListener
 * before the image can be tapped, because the click handler calls it without a null check.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valderel.asthmanageraz.R;

/**
 * Description：圈子详情Footer
 */
public class DetailFooterView extends RelativeLayout {

    private ImageView imageView;
    private DetailThankDocImp detailThankDocImp;


    public interface DetailThankDocImp {
        void OnThankDoc();
    }

    public DetailFooterView(Context context) {
        super(context);
        init(context);
    }

    public void setOnThankDocClickListener(DetailThankDocImp detailThankDocImp) {
        this.detailThankDocImp = detailThankDocImp;
    }

    private void init(Context context) {
        // Inflated with a null parent, so layout params on the XML root are not applied before it
        // is added as a child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.circle_detail_footer_layout, null);
        imageView = (ImageView) rootView.findViewById(R.id.circle_detail_thanks_doc_iv);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detailThankDocImp.OnThankDoc();
            }
        });
        addView(rootView);
    }
}
