/*
 * Checks TutorialActivity's three-page flow: Next walks the pages and then finishes, the dots mark
 * the current page, and both the last Next and the close button store the jaFoiAberto flag that
 * MainActivity reads, while back leaves the screen open. @Before gives each test a freshly set up
 * activity on page 0.
 */
package com.sylato.cleannoiseheadphone.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.cleannoiseheadphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    private TutorialActivity activity;

    @Before
    public void abrir() {
        activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
    }

    private boolean jaFoiAberto() {
        return activity.getSharedPreferences("PrefsUsu", Context.MODE_PRIVATE).getBoolean("jaFoiAberto", false);
    }

    /**
     * Dot i is the i-th child of layoutProgress; the cast holds only while that dot's tint is a
     * PorterDuffColorFilter.
     */
    private PorterDuffColorFilter filtroDoPonto(int i) {
        LinearLayout pontos = activity.findViewById(R.id.layoutProgress);
        return (PorterDuffColorFilter) ((ImageView) pontos.getChildAt(i)).getColorFilter();
    }

    /**
     * A ViewPager's children are the pages it keeps loaded, and their order need not follow page
     * order, so this searches all of them for the title; every page must have an R.id.titulo view.
     */
    private boolean paginaComTitulo(ViewPager paginas, int titulo) {
        for (int i = 0; i < paginas.getChildCount(); i++) {
            TextView texto = paginas.getChildAt(i).findViewById(R.id.titulo);
            if (texto.getText().toString().equals(activity.getString(titulo))) return true;
        }
        return false;
    }

    @Test
    public void proximoPassaPelasTresPaginasEComeca() {
        ViewPager paginas = activity.findViewById(R.id.view_pager);
        Button proximo = activity.findViewById(R.id.btn_proximo);
        int[] titulos = {R.string.tt_aviso_tutorial, R.string.tt_passo_1, R.string.tt_passo_2};
        for (int pagina = 0; pagina < 3; pagina++) {
            assertEquals(pagina, paginas.getCurrentItem());
            assertTrue(paginaComTitulo(paginas, titulos[pagina]));
            assertFalse(activity.isFinishing());
            proximo.performClick();
            // After the second click the pager is on the last page, where the Next button must
            // read the start label.
            if (pagina == 1) assertEquals(activity.getString(R.string.comecar), proximo.getText().toString());
        }
        assertTrue(jaFoiAberto());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pontoDaPaginaAtualSeDestaca() {
        activity.findViewById(R.id.btn_proximo).performClick();
        int cinza80 = activity.getResources().getColor(R.color.grey_80);
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.layoutProgress)).getChildCount());
        // After one Next, dot 1 belongs to the current page and must be tinted grey_80 with
        // SRC_IN, while dot 0 must differ from it.
        assertEquals(new PorterDuffColorFilter(cinza80, PorterDuff.Mode.SRC_IN), filtroDoPonto(1));
        assertFalse(filtroDoPonto(0).equals(filtroDoPonto(1)));
    }

    @Test
    public void fecharSalvaEVoltarNaoSai() {
        // Called straight on the activity, back must leave it open, so only the close button ends
        // the tutorial here.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_fechar).performClick();
        assertTrue(jaFoiAberto());
        assertTrue(activity.isFinishing());
    }
}
