/*
 * Shows a three-page onboarding pager, each page with an image, title and description, plus dot
 * indicators and a next button, and records in shared preferences that it has been seen. The three
 * parallel arrays are indexed by page position. The adapter reads them to build pages, and the
 * page-change listener redraws the dots and restyles the button on the last page. The next button
 * advances, or past the last page saves the flag and finishes. The close button saves the same
 * flag and finishes at once, while back presses are ignored.
 */
package com.sylato.cleannoiseheadphone.act;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.cleannoiseheadphone.R;

public class TutorialActivity extends AppCompatActivity {
    /**
     * Must equal the length of the three page arrays: the next button and the dots use this
     * constant, while the adapter counts titulo_passos.
     */
    private static final int total_passos = 3; //tamanho da lista de informações para o tutorial

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    private Button btnProximo;
    private int[] imgs_passos = new int[]{R.drawable.ic_alerta, R.drawable.img_passo_1, R.drawable.img_passo_2};
    private String[] titulo_passos;
    private String[] descricao_passos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        //criar lista de strings
        titulo_passos = new String[]{getString(R.string.tt_aviso_tutorial), getString(R.string.tt_passo_1), getString(R.string.tt_passo_2)};
        // Entry i of each array, together with imgs_passos[i], makes up page i, so all three must
        // keep the same order.
        descricao_passos = new String[]{getString(R.string.descri_aviso_tuorial), getString(R.string.descri_passo_1), getString(R.string.descri_passo_2)};

        // Runs after the arrays are filled, because the adapter set in linkStart reads them.
        linkStart();
    }

    private void linkStart() {
        viewPager = findViewById(R.id.view_pager);
        btnProximo = findViewById(R.id.btn_proximo);

        //chama o status de progresso
        statuProgress(0);

        //interagindo os displays
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // Because the listener is added after the adapter, the dots for page 0 come from the
        // earlier statuProgress(0) call rather than from onPageSelected.
        viewPager.addOnPageChangeListener(viewPagerOnPageChange);

        btnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on page 2, proximo is 3, which is not below 3, so the flag is saved and
                // the activity closes, showing MainActivity underneath.
                int proximo = viewPager.getCurrentItem() + 1;
                if (proximo < total_passos)
                    viewPager.setCurrentItem(proximo);
                else {
                    //usuário já foi na tela inicial e já viu os tutoriais
                    setPrefBool(true, "jaFoiAberto");
                    finish();
                }
            }
        });

        View botaoSair = findViewById(R.id.btn_fechar);
        botaoSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing early saves the same flag, so the tutorial is not shown again whichever
                // button is used.
                setPrefBool(true, "jaFoiAberto");
                finish();
            }
        });
    }

    /**
     * super is not called, so back does nothing and the two buttons are the only ways out.
     */
    @Override
    public void onBackPressed() {
        //evita que o usuário acesse a tela inicial sem ler as recomendações
    }

    //salva os dados em config do android para não abrir mais o tutorial dnv
    private void setPrefBool(boolean valor, String chave) {
        SharedPreferences sharedPreferences = getSharedPreferences("PrefsUsu", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(chave, valor);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a later read in the same process sees true.
        editor.apply();
    }

    ViewPager.OnPageChangeListener viewPagerOnPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            statuProgress(position);

            // With three titles the last index is 2; there the button switches to the start label
            // with a white background and blue text, and any other page restores the blue
            // next-button style.
            if (position == titulo_passos.length - 1) {
                btnProximo.setText(getText(R.string.comecar));
                btnProximo.setBackgroundColor(Color.WHITE);
                btnProximo.setTextColor(getResources().getColor(R.color.blue_aceito));
            } else {
                btnProximo.setText(getString(R.string.proximo));
                btnProximo.setBackgroundColor(getResources().getColor(R.color.blue_aceito));
                btnProximo.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //status de quantas janelinhas temos e em qual estamos
    private void statuProgress(int posicao) {
        // All dots are rebuilt on each call. posicao must be in 0..total_passos-1 or the index
        // below throws.
        LinearLayout layoutProgresso = findViewById(R.id.layoutProgress);
        ImageView[] indicadorProgresso = new ImageView[total_passos];

        layoutProgresso.removeAllViews();
        for (int i = 0; i < indicadorProgresso.length; i++) {
            indicadorProgresso[i] = new ImageView(this);

            // 15 and 10 are raw pixels, not dp, so the dots look smaller on denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            indicadorProgresso[i].setLayoutParams(params);

            indicadorProgresso[i].setImageResource(R.drawable.circulo);
            // Without a mode this filter uses SRC_ATOP; the current dot below gets the darker grey
            // with SRC_IN.
            indicadorProgresso[i].setColorFilter(getResources().getColor(R.color.grey_60));

            layoutProgresso.addView(indicadorProgresso[i]);
        }

        // Only false when total_passos is 0, in which case there is no dot to highlight.
        if (indicadorProgresso.length > 0) {
            indicadorProgresso[posicao].setImageResource(R.drawable.circulo);
            indicadorProgresso[posicao].setColorFilter(getResources().getColor(R.color.grey_80), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Pages are inflated on demand and removed in destroyItem; the page view itself serves as the
     * key object, which is what isViewFromObject compares.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so the view can be added by hand below and returned as the
            // page key.
            View view = layoutInflater.inflate(R.layout.item_tutorial, container, false);

            ((TextView) view.findViewById(R.id.titulo)).setText(titulo_passos[position]);
            ((TextView) view.findViewById(R.id.corpo)).setText(descricao_passos[position]);
            ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(imgs_passos[position]);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Positions therefore stay within titulo_passos, and descricao_passos and imgs_passos
            // must be at least as long.
            return titulo_passos.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
