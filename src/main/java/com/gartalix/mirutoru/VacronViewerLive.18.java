package com.gartalix.mirutoru;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Each of the 16 viewer cells is made of a RelativeLayout, a ScrollView, an ImageView and a tvRec
 * label with the same number. The four row layouts sit above the cells. Every field must be
 * assigned before resetLiveViewLayout runs, or it throws a NullPointerException.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
    // Layout de cada cuadro de resultados
    RelativeLayout layoutImageView1, layoutImageView2, layoutImageView3, layoutImageView4, layoutImageView5, layoutImageView6,
            layoutImageView7, layoutImageView8, layoutImageView9, layoutImageView10, layoutImageView11, layoutImageView12,
            layoutImageView13, layoutImageView14, layoutImageView15, layoutImageView16;

    ScrollView scrollView1, scrollView2, scrollView3, scrollView4, scrollView5, scrollView6, scrollView7, scrollView8,
            scrollView9, scrollView10, scrollView11, scrollView12, scrollView13, scrollView14, scrollView15, scrollView16;

    ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6,
            imageView7, imageView8, imageView9, imageView10, imageView11, imageView12,
            imageView13, imageView14, imageView15, imageView16;

    TextView tvRec1, tvRec2, tvRec3, tvRec4, tvRec5, tvRec6, tvRec7, tvRec8, tvRec9, tvRec10, tvRec11, tvRec12,
            tvRec13, tvRec14, tvRec15, tvRec16;

    // Layouts de las filas de cada columna
    RelativeLayout layoutRowViews1, layoutRowViews2, layoutRowViews3, layoutRowViews4;

    /**
     * Collapses all 16 cells and all 4 rows, so code that shows them again has to restore
     * visibility, sizes and text size itself. Every view must already have layout params, since
     * getLayoutParams() is dereferenced directly.
     */
    void resetLiveViewLayout()
    {
        // Volver a esconder todos los viewers
        layoutImageView1.setVisibility(View.GONE);
        layoutImageView2.setVisibility(View.GONE);
        layoutImageView3.setVisibility(View.GONE);
        layoutImageView4.setVisibility(View.GONE);
        layoutImageView5.setVisibility(View.GONE);
        layoutImageView6.setVisibility(View.GONE);
        layoutImageView7.setVisibility(View.GONE);
        layoutImageView8.setVisibility(View.GONE);
        layoutImageView9.setVisibility(View.GONE);
        layoutImageView10.setVisibility(View.GONE);
        layoutImageView11.setVisibility(View.GONE);
        layoutImageView12.setVisibility(View.GONE);
        layoutImageView13.setVisibility(View.GONE);
        layoutImageView14.setVisibility(View.GONE);
        layoutImageView15.setVisibility(View.GONE);
        layoutImageView16.setVisibility(View.GONE);
// Volver a 0 los tamaños de cada scrollview
        scrollView1.getLayoutParams().width = 0;
        scrollView1.getLayoutParams().height = 0;
        scrollView2.getLayoutParams().width = 0;
        scrollView2.getLayoutParams().height = 0;
        scrollView3.getLayoutParams().width = 0;
        scrollView3.getLayoutParams().height = 0;
        scrollView4.getLayoutParams().width = 0;
        scrollView4.getLayoutParams().height = 0;
        scrollView5.getLayoutParams().width = 0;
        scrollView5.getLayoutParams().height = 0;
        scrollView6.getLayoutParams().width = 0;
        scrollView6.getLayoutParams().height = 0;
        scrollView7.getLayoutParams().width = 0;
        scrollView7.getLayoutParams().height = 0;
        scrollView8.getLayoutParams().width = 0;
        scrollView8.getLayoutParams().height = 0;
        scrollView9.getLayoutParams().width = 0;
        scrollView9.getLayoutParams().height = 0;
        scrollView10.getLayoutParams().width = 0;
        scrollView10.getLayoutParams().height = 0;
        scrollView11.getLayoutParams().width = 0;
        scrollView11.getLayoutParams().height = 0;
        scrollView12.getLayoutParams().width = 0;
        scrollView12.getLayoutParams().height = 0;
        scrollView13.getLayoutParams().width = 0;
        scrollView13.getLayoutParams().height = 0;
        scrollView14.getLayoutParams().width = 0;
        scrollView14.getLayoutParams().height = 0;
        scrollView15.getLayoutParams().width = 0;
        scrollView15.getLayoutParams().height = 0;
        scrollView16.getLayoutParams().width = 0;
        scrollView16.getLayoutParams().height = 0;
// Volver a 0 los tamaños de cada imageview
        imageView1.getLayoutParams().width = 0;
        imageView1.getLayoutParams().height = 0;
        imageView2.getLayoutParams().width = 0;
        imageView2.getLayoutParams().height = 0;
        imageView3.getLayoutParams().width = 0;
        imageView3.getLayoutParams().height = 0;
        imageView4.getLayoutParams().width = 0;
        imageView4.getLayoutParams().height = 0;
        imageView5.getLayoutParams().width = 0;
        imageView5.getLayoutParams().height = 0;
        imageView6.getLayoutParams().width = 0;
        imageView6.getLayoutParams().height = 0;
        imageView7.getLayoutParams().width = 0;
        imageView7.getLayoutParams().height = 0;
        imageView8.getLayoutParams().width = 0;
        imageView8.getLayoutParams().height = 0;
        imageView9.getLayoutParams().width = 0;
        imageView9.getLayoutParams().height = 0;
        imageView10.getLayoutParams().width = 0;
        imageView10.getLayoutParams().height = 0;
        imageView11.getLayoutParams().width = 0;
        imageView11.getLayoutParams().height = 0;
        imageView12.getLayoutParams().width = 0;
        imageView12.getLayoutParams().height = 0;
        imageView13.getLayoutParams().width = 0;
        imageView13.getLayoutParams().height = 0;
        imageView14.getLayoutParams().width = 0;
        imageView14.getLayoutParams().height = 0;
        imageView15.getLayoutParams().width = 0;
        imageView15.getLayoutParams().height = 0;
        imageView16.getLayoutParams().width = 0;
        imageView16.getLayoutParams().height = 0;
// Pongo casi 0 en el tamaño de letra de cada uno
        tvRec1.setTextSize(0.01f);
        tvRec2.setTextSize(0.01f);
        tvRec3.setTextSize(0.01f);
        tvRec4.setTextSize(0.01f);
        tvRec5.setTextSize(0.01f);
        tvRec6.setTextSize(0.01f);
        tvRec7.setTextSize(0.01f);
        tvRec8.setTextSize(0.01f);
        tvRec9.setTextSize(0.01f);
        tvRec10.setTextSize(0.01f);
        tvRec11.setTextSize(0.01f);
        tvRec12.setTextSize(0.01f);
        tvRec13.setTextSize(0.01f);
        tvRec14.setTextSize(0.01f);
        tvRec15.setTextSize(0.01f);
        tvRec16.setTextSize(0.01f);
// Esconder las filas de views
        layoutRowViews1.setVisibility(View.GONE);
        layoutRowViews2.setVisibility(View.GONE);
        layoutRowViews3.setVisibility(View.GONE);
        layoutRowViews4.setVisibility(View.GONE);

    }
}
