package com.mirotra.customer.core.payment.fragments;

import a0.d0_2;
import a0.h1_2;
import a0.k2_2;
import a0.n1_2;
import a0.p1_2;
import a0.v0_2;
import a0.y1_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.a1_2;
import androidx.compose.ui.platform.v3_2;
import androidx.compose.ui.platform.x3_2;
import androidx.compose.ui.platform.z0_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.s_2;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.payment.models.AddCardViewModel;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import d1.y_2;

import f1.g_2;

import ig.q_2;

import jg.p_2;

import l0.b_2;

import o.c_2;
import o.d_2;

import t.z_2;

import y.d1_2;
import y.m0_2;

import y1.e_2;
import y1.r_2;

/**
 * Shows a card-entry page in a WebView for one store, then a completion panel once the view model
 * reports success. The view model is made inside WebViewContent, not held by the fragment.
 */
public final class WebViewAddCardFragment extends BaseFragment {

    public static final int UNUSED_FLAGS = 0;

    public static final Factory FACTORY = new Factory(null);

    /**
     * May be null; the screen then shows nothing, because ScreenContent only calls WebViewContent
     * for a non-null id.
     */
    private final String storeId;

    private final String TAG_NAME;

    public WebViewAddCardFragment(String storeId) {
        this.storeId = storeId;
        this.TAG_NAME = "AddCardFragment";
    }

    /**
     * Same as FACTORY.create: always returns a new fragment for storeId.
     */
    public static final Fragment newInstance(String storeId) {
        return FACTORY.create(storeId);
    }

    @Override
    protected String getScreenName() {
        // Fixed as "AddCardFragment"; the WebView client also uses this text as its log tag.
        return this.TAG_NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        jg.o_2.g(inflater, "inflater");
        prepareView();
        Context context = requireContext();
        jg.o_2.f(context, "requireContext()");
        z0_2 composeView = new z0_2(context, null, 0, 6, null);
        composeView.setViewCompositionStrategy(v3_2.c_2.b);
        final class ScreenContent extends p_2 implements ig.p_2 {
            ScreenContent() {
                super(2);
            }

            public final void invoke(a0.k_2 content, int contentChanged) {
                // When the masked flags equal 2 and v() holds, only B() runs and the store content
                // below is not built on this pass.
                if ((contentChanged & 0xb) == 2 && content.v()) {
                    content.B();
                } else {
                    if (a0.m_2.M()) {
                        // The key 920510783 must stay equal to the one passed with ScreenContent
                        // to h0.c_2.c.
                        a0.m_2.X(920510783, contentChanged, -1,
                                "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.onCreateView.<anonymous>.<anonymous> (WebViewAddCardFragment.kt:63)");
                    }
                    String id = getStoreId(WebViewAddCardFragment.this);
                    // A null store id leaves the screen empty; WebViewContent rejects a null id.
                    if (id != null) {
                        WebViewAddCardFragment fragment = WebViewAddCardFragment.this;
                        fragment.WebViewContent(fragment.getActivity(), id, content, 8);
                    }
                    if (a0.m_2.M()) {
                        a0.m_2.W();
                    }
                }
            }

            @Override
            public Object invoke(Object o1, Object o2) {
                invoke((a0.k_2) o1, ((Number) o2).intValue());
                return xf.r_2.a;
            }
        }
        // Keep this key equal to the one traced inside ScreenContent.
        composeView.setContent(h0.c_2.c(920510783, true, new ScreenContent()));
        return composeView;
    }

    /**
     * Shows up to three panels from view model state: a placeholder while no page URL is known,
     * the WebView once getCardType() is non-empty, and the completion panel once getIsSuccess() is
     * true. Each state below is made only when its slot still holds the empty marker, so later
     * passes reuse it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void OpenWebView(s_2 activity, AddCardViewModel viewModel, String storeId, a0.k_2 parentComposer, int changed) {
        jg.o_2.g(viewModel, "viewModel");
        jg.o_2.g(storeId, "storeId");
        a0.k_2 composer = parentComposer.r(-1691652843);
        if (a0.m_2.M()) {
            a0.m_2.X(-1691652843, changed, -1,
                    "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.OpenWebView (WebViewAddCardFragment.kt:94)");
        }
        // Starts true, so the page counts as loading until AddCardWebViewClient sees a page
        // finish.
        composer.e(-492369756);
        Object loadingState = composer.f();
        a0.k_2.a_2 composerCompanion = a0.k_2.a;
        if (loadingState == composerCompanion.a()) {
            loadingState = y1_2.e(Boolean.TRUE, null, 2, null);
            composer.G(loadingState);
        }
        composer.L();
        v0_2 isLoading = (v0_2) loadingState;
        composer.e(-492369756);
        Object progressState = composer.f();
        if (progressState == composerCompanion.a()) {
            // Holds page progress from 0 to 100, written by ProgressChromeClient.
            progressState = y1_2.e(0.0F, null, 2, null);
            composer.G(progressState);
        }
        composer.L();
        v0_2 progress = (v0_2) progressState;
        composer.e(-492369756);
        // Worked out once, from the progress at the first pass; later progress changes do not
        // update the stored value.
        Object emptyPageState = composer.f();
        if (emptyPageState == composerCompanion.a()) {
            emptyPageState = y1_2.e((((Number) progress.getValue()).floatValue() > 0.0F
                    || ((Number) progress.getValue()).floatValue() > 100.0F) && viewModel.equals(""), null, 2, null);
            composer.G(emptyPageState);
        }
        composer.L();
        // The placeholder stays only while getCardType() is empty and success is not reported;
        // either one hides it.
        c_2.b(!(Boolean) ((v0_2) emptyPageState).getValue() && viewModel.getCardType().length() == 0 && !viewModel.getIsSuccess(), null,
                o.h_2.z(null, null, 3, null), o.h_2.t(null, 0.0F, 3, null), null,
                WebViewAddCardFragmentComposables.INSTANCE.getContent(), composer, 200064, 18);
        // Shown whenever getCardType() is non-empty, independently of getIsSuccess().
        c_2.b(viewModel.getCardType().length() > 0, null, o.h_2.z(null, null, 3, null), o.h_2.t(null, 0.0F, 3, null), null,
                h0.c_2.b(composer, 1464995492, true, new OpenWebViewContent(viewModel, this, storeId, isLoading, progress, changed, activity)),
                composer, 200064, 18);
        // Shown once the card has been added successfully
        final class SuccessContent extends p_2 implements q_2 {
            /**
             * A centred column on the window background: the check-mark image at size 200, then
             * the completion text at size 18 with bottom padding 150.
             */
            public final void invoke(d_2 AnimatedVisibility, a0.k_2 content, int contentChanged) {
                jg.o_2.g(AnimatedVisibility, "$this$AnimatedVisibility");
                if (a0.m_2.M()) {
                    a0.m_2.X(-358191771, contentChanged, -1,
                            "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.OpenWebView.<anonymous> (WebViewAddCardFragment.kt:235)");
                }
                l0.h_2.a_2 modifier = l0.h_2.u0;
                l0.h_2 columnModifier = t.l0_2.i(q.i_2.b(modifier, i1.c_2.a(R.color.window_background, content, 0), null, 2, null), 0.0F, 1,
                        null);
                t.c_2.e_2 verticalArrangement = t.c_2.a.b();
                b_2.b_3 horizontalAlignment = b_2.a.d();
                Fragment fragment = WebViewAddCardFragment.this;
                content.e(-483455358);
                y_2 measurePolicy = t.l_2.a(verticalArrangement, horizontalAlignment, content, 54);
                content.e(-1323940314);
                e_2 density = (e_2) content.h(a1_2.d());
                y1.p_2 layoutDirection = (y1.p_2) content.h(a1_2.g());
                x3_2 viewConfiguration = (x3_2) content.h(a1_2.i());
                g_2.a_2 nodeCompanion = g_2.s0;
                ig.a_2 constructor = nodeCompanion.a();
                q_2 skippableContent = d1.q_2.a(columnModifier);
                if (!(content.x() instanceof a0.f_2)) {
                    a0.i_2.c();
                }
                content.u();
                if (content.o()) {
                    content.H(constructor);
                } else {
                    content.F();
                }
                content.w();
                a0.k_2 updater = k2_2.a(content);
                k2_2.b(updater, measurePolicy, nodeCompanion.d());
                k2_2.b(updater, density, nodeCompanion.b());
                k2_2.b(updater, layoutDirection, nodeCompanion.c());
                k2_2.b(updater, viewConfiguration, nodeCompanion.f());
                content.i();
                skippableContent.D(p1_2.a(p1_2.b(content)), content, 0);
                content.e(2058660585);
                t.o_2 columnScope = t.o_2.a;
                q.y_2.a(i1.f_2.d(R.drawable.check_mark, content, 0), null, t.l0_2.n(modifier, y1.h_2.j(200)), null, null, 0.0F,
                        null, content, 440, 120);
                String string = fragment.getString(R.string.complete_card_add);
                jg.o_2.f(string, "getString(R.string.complete_card_add)");
                d1_2.b(string, z_2.j(modifier, 0.0F, 0.0F, 0.0F, y1.h_2.j(150), 7, null), i1.c_2.a(R.color.text_color, content, 0),
                        r_2.c(18), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, content, 3120, 0,
                        131056);
                // These four closing calls mirror the e, e, u and e calls above in reverse order;
                // keep them paired when the layout changes.
                content.L();
                content.M();
                content.L();
                content.L();
                if (a0.m_2.M()) {
                    a0.m_2.W();
                }
            }

            SuccessContent() {
                super(3);
            }

            @Override
            public Object D(Object o1, Object o2, Object o3) {
                invoke((d_2) o1, (a0.k_2) o2, ((Number) o3).intValue());
                return xf.r_2.a;
            }
        }
        // Key -358191771 must match the trace key inside SuccessContent.
        c_2.b(viewModel.getIsSuccess(), null, o.h_2.z(null, null, 3, null), o.h_2.t(null, 0.0F, 3, null), null,
                h0.c_2.b(composer, -358191771, true, new SuccessContent()), composer, 200064, 18);
        if (a0.m_2.M()) {
            a0.m_2.W();
        }
        // When a restart scope exists, it gets a lambda that runs OpenWebView again with the same
        // arguments. The flags are changed | 1, passed through h1_2.a.
        n1_2 scope = composer.z();
        if (scope != null) {
            final class RestartOpenWebView extends p_2 implements ig.p_2 {
                RestartOpenWebView() {
                    super(2);
                }

                public final void invoke(a0.k_2 restartComposer, int force) {
                    // Reuses activity, viewModel and storeId from this call, so a rerun works on
                    // the same instances.
                    WebViewAddCardFragment.this.OpenWebView(activity, viewModel, storeId, restartComposer, h1_2.a(changed | 1));
                }

                @Override
                public Object invoke(Object o1, Object o2) {
                    invoke((a0.k_2) o1, ((Number) o2).intValue());
                    return xf.r_2.a;
                }
            }
            scope.a(new RestartOpenWebView());
        }
    }

    /**
     * Builds the m0_2.a frame with OpenWebView as its body. It also hands ReloadAction to d0_2.g
     * to request payment-process data for storeId.
     */
    @SuppressLint("UnusedMaterialScaffoldPaddingParameter")
    public final void WebViewContent(s_2 activity, String storeId, a0.k_2 parentComposer, int changed) {
        jg.o_2.g(storeId, "storeId");
        a0.k_2 composer = parentComposer.r(-1230169867);
        if (a0.m_2.M()) {
            a0.m_2.X(-1230169867, changed, -1,
                    "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.WebViewContent (WebViewAddCardFragment.kt:82)");
        }
        AddCardViewModel viewModel = new AddCardViewModel();
        final class ScaffoldContent extends p_2 implements q_2 {
            public final void Content(t.b0_2 it, a0.k_2 content, int contentChanged) {
                jg.o_2.g(it, "it");
                // When the masked flags equal 16 and v() holds, only B() runs and OpenWebView is
                // not called on that pass.
                if ((contentChanged & 0x51) == 16 && content.v()) {
                    content.B();
                } else {
                    if (a0.m_2.M()) {
                        a0.m_2.X(-753525709, contentChanged, -1,
                                "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.WebViewContent.<anonymous> (WebViewAddCardFragment.kt:85)");
                    }
                    // The flags are changed shifted left by 3, masked to 0x380 and to 0x1c00, plus
                    // 8. For example, changed = 0x70 gives 0x380 | 8 = 0x388.
                    WebViewAddCardFragment.this.OpenWebView(activity, viewModel, storeId, content,
                            changed << 3 & 0x380 | 8 | changed << 3 & 0x1c00);
                    if (a0.m_2.M()) {
                        a0.m_2.W();
                    }
                }
            }

            ScaffoldContent() {
                super(3);
            }

            @Override
            public Object D(Object o1, Object o2, Object o3) {
                Content((t.b0_2) o1, (a0.k_2) o2, ((Number) o3).intValue());
                return xf.r_2.a;
            }
        }
        // Key -753525709 must match the trace key inside ScaffoldContent.
        m0_2.a(null, null, null, null, null, null, 0, false, null, false, null, 0.0F, 0L, 0L, 0L, 0L, 0L,
                h0.c_2.b(composer, -753525709, true, new ScaffoldContent()), composer, 0, 12582912, 131071);
        composer.e(511388516);
        // Uses | rather than || so O() runs for both keys on every pass. ReloadAction is rebuilt
        // when either key differs, or on the first pass.
        boolean keysChanged = composer.O(viewModel) | composer.O(storeId);
        Object sideEffect = composer.f();
        if (keysChanged || sideEffect == a0.k_2.a.a()) {
            sideEffect = new ReloadAction(viewModel, storeId);
            composer.G(sideEffect);
        }
        composer.L();
        d0_2.g((ig.a_2) sideEffect, composer, 0);
        if (a0.m_2.M()) {
            a0.m_2.W();
        }
        // Same restart pattern as in OpenWebView: the same activity and storeId, with changed | 1.
        n1_2 scope = composer.z();
        if (scope != null) {
            final class RestartWebViewContent extends p_2 implements ig.p_2 {
                RestartWebViewContent() {
                    super(2);
                }

                public final void invoke(a0.k_2 restartComposer, int force) {
                    WebViewAddCardFragment.this.WebViewContent(activity, storeId, restartComposer, h1_2.a(changed | 1));
                }

                @Override
                public Object invoke(Object o1, Object o2) {
                    invoke((a0.k_2) o1, ((Number) o2).intValue());
                    return xf.r_2.a;
                }
            }
            scope.a(new RestartWebViewContent());
        }
    }

    /**
     * FACTORY is the only instance this class makes; create always returns a new fragment.
     */
    public static final class Factory {
        /**
         * marker is ignored; this only delegates to the private constructor.
         */
        public Factory(jg.g_2 marker) {
            this();
        }

        private Factory() {
        }

        public final Fragment create(String storeId) {
            return new WebViewAddCardFragment(storeId);
        }
    }

    /**
     * Static access to the private tag for AddCardWebViewClient's log lines.
     */
    public static final String getLogTag(WebViewAddCardFragment fragment) {
        return fragment.TAG_NAME;
    }

    /**
     * Returns null when the fragment was built with a null id.
     */
    public static final String getStoreId(WebViewAddCardFragment fragment) {
        return fragment.storeId;
    }

}
