package com.mirotra.customer.core.legal.fragments;

import a0.d0_2;
import a0.f_2;
import a0.h1_2;
import a0.k2_2;
import a0.k_2;
import a0.m_2;
import a0.n1_2;
import a0.p1_2;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.a1_2;
import androidx.compose.ui.platform.v3_2;
import androidx.compose.ui.platform.x3_2;
import androidx.compose.ui.platform.z0_2;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import auth.AuthWebViewParams;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.ErrorViewKt;
import com.mirotra.customer.core.common.helpers.HtmlTextHelper;
import com.mirotra.customer.core.common.helpers.WebContentHelper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.legal.models.WebLegalViewModel;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import d1.y_2;

import ig.q_2;

import jg.o_2;
import jg.p_2;

import legal.WebLegalRepository;

import q.m0_2;
import q.n0_2;

import t.i0_2;
import t.j0_2;
import t.k0_2;
import t.l0_2;
import t.l_2;
import t.z_2;

import xf.r_2;

import y.d1_2;

public final class ShowLegalInfoFragment extends BaseFragment {

    public static final Companion Companion = new Companion();
    private AuthWebViewParams params;
    private final String tag;

    @Override
    protected String getScreenTag() {
        return tag;
    }

    public ShowLegalInfoFragment() {

        tag="ShowWebFragment";
    }

    public static final Fragment newInstance(AuthWebViewParams params) {
        return Companion.newInstance(params);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        o_2.g(inflater, "inflater");
        prepareScreen();

        // The params travel as Gson JSON under the same key that newInstance writes, and both
        // sides use JsonUtils.getGson(). Changing the key or the serializer therefore has to
        // happen in both places. A missing argument falls back to "{}", and Gson turns that into
        // an instance with unset fields, not null.
        this.params =
                JsonUtils.getGson()
                        .fromJson(
                                requireArguments().getString("extra_auth_web_view_params", "{}"),
                                AuthWebViewParams.class);

        // Gson returns null only for an empty or "null" string. The back press does not leave this
        // method, so a compose view is still built and returned after it.
        if (params == null) {
            requireActivity().onBackPressed();
        }

        Context context = requireContext();
        o_2.f(context, "requireContext()");
        z0_2 composeView = new z0_2(context, null, 0, 6, null);
        composeView.setViewCompositionStrategy(
                v3_2.c_2.b
        );

        // Content of the compose view. It reads the params field each time it runs, not when it is
        // created. It builds a new WebLegalRepository and WebLegalViewModel on every run, so state
        // held by them does not carry over between runs.
        final class FragmentContent extends p_2 implements ig.p_2 {
            FragmentContent() {
                super(2);
            }

            public final void invoke(k_2 c, int p) {
                // Example: p = 2 gives 2 & 0xb = 2, and v() then decides whether the body is
                // skipped. p = 3 gives 3 & 0xb = 3, so the body always runs.
                if ((p & 0xb) == 2 && c.v()) {
                    c.B();
                } else {
                    if (m_2.M()) {
                        m_2.X(-862102512, p, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.onCreateView.<anonymous>.<anonymous> (ShowLegalInfoFragment.kt:59)");
                    }

                    AuthWebViewParams titleParams = params;
                    o_2.d(titleParams);
                    String s_ = titleParams.title;

                    o_2.f(s_, "params!!.title");

                    AuthWebViewParams urlParams = params;
                    o_2.d(urlParams);
                    String body_url = urlParams.url;

                    o_2.f(body_url, "params!!.url");
                    WebLegalRepository repository=new WebLegalRepository(body_url);

                    // 576 is 0x240. ShowWebInfo hands only its low bits (576 & 0xe = 0) on to the
                    // title text.
                    ShowWebInfo(s_, new WebLegalViewModel(repository), c, 576);

                    if (m_2.M()) {
                        m_2.W();
                    }
                }
            }

            @Override
            public Object invoke(Object c, Object p) {
                invoke((k_2) c, ((Number) p).intValue());
                return r_2.a;
            }
        }

        composeView.setContent(
                h0.c_2.c(
                        -862102512,
                        true,
                        new FragmentContent()
                )
        );

        return  composeView;

    }

    /**
     * Shows the legal screen from up to three blocks. The title block shows while the legal text
     * is empty. The scrollable text with the OK button shows once the text is non-empty. The
     * network error view shows while isError() is true. It also hands LoadAction over so the view
     * model can load the text.
     */
    public final void ShowWebInfo(String title, WebLegalViewModel viewModel, k_2 $composer, int $changed) {
        o_2.g(title, "title");
        o_2.g(viewModel, "viewModel");
        k_2 composer = $composer.r(-127733515);
        if (m_2.M()) {
            m_2.X(-127733515, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo (ShowLegalInfoFragment.kt:109)");
        }
        // Created here, outside LegalContent, and passed into the scroll column inside it.
        n0_2 scrollState = m0_2.a(0, composer, 0, 1);

        // Centered column shown while the legal text is still empty
        final class LoadingContent extends p_2 implements q_2 {
            LoadingContent() {
                super(3);
            }

            public final void invoke(o.d_2 $this$AnimatedVisibility, k_2 contentComposer, int flags) {
                o_2.g($this$AnimatedVisibility, "$this$AnimatedVisibility");
                if (m_2.M()) {
                    m_2.X(-940230195, flags, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo.<anonymous> (ShowLegalInfoFragment.kt:112)");
                }
                l0.h_2 modifier = l0_2.i(q.i_2.b(l0.h_2.u0, i1.c_2.a(R.color.window_background, contentComposer, 0), null, 2, null), 0.0F, 1, null);
                t.c_2.e_2 vertical = t.c_2.a.b();
                l0.b_2.b_3 horizontal = l0.b_2.a.d();
                String str = title;
                int titleFlags = $changed;
                contentComposer.e(-483455358);
                y_2 columnMeasurePolicy = l_2.a(vertical, horizontal, contentComposer, 54);
                contentComposer.e(-1323940314);
                y1.e_2 density = (y1.e_2) contentComposer.h(a1_2.d());
                y1.p_2 layoutDirection = (y1.p_2) contentComposer.h(a1_2.g());
                x3_2 viewConfiguration = (x3_2) contentComposer.h(a1_2.i());
                f1.g_2.a_2 node = f1.g_2.s0;
                ig.a_2 factory = node.a();
                q_2 materialized = d1.q_2.a(modifier);
                if (!(contentComposer.x() instanceof f_2)) {
                    a0.i_2.c();
                }
                contentComposer.u();
                if (contentComposer.o()) {
                    contentComposer.H(factory);
                } else {
                    contentComposer.F();
                }
                contentComposer.w();
                k_2 updater = k2_2.a(contentComposer);
                k2_2.b(updater, columnMeasurePolicy, node.d());
                k2_2.b(updater, density, node.b());
                k2_2.b(updater, layoutDirection, node.c());
                k2_2.b(updater, viewConfiguration, node.f());
                contentComposer.i();
                materialized.D(p1_2.a(p1_2.b(contentComposer)), contentComposer, 0);
                contentComposer.e(2058660585);
                t.o_2 columnScope = t.o_2.a;
                WebContentHelper webContentHelper = WebContentHelper.INSTANCE;

                // Keeps the bits of $changed under 0xe and adds 0x1b0. Example: with $changed =
                // 576 (0x240), 0x240 & 0xe = 0, so the flags are 0x1b0 = 432.
                webContentHelper.TextHtml(str, true, contentComposer, titleFlags & 0xe | 0x1b0);

                contentComposer.L();
                contentComposer.M();
                contentComposer.L();
                contentComposer.L();
                if (m_2.M()) {
                    m_2.W();
                }
            }

            @Override
            public Object D(Object scope, Object c, Object flags) {
                invoke((o.d_2) scope, (k_2) c, ((Number) flags).intValue());
                return r_2.a;
            }
        }

        // Scrollable legal text with the OK button below it
        final class LegalContent extends p_2 implements q_2 {
            LegalContent() {
                super(3);
            }

            public final void invoke(o.d_2 $this$AnimatedVisibility, k_2 contentComposer, int flags) {
                o_2.g($this$AnimatedVisibility, "$this$AnimatedVisibility");
                if (m_2.M()) {
                    m_2.X(1290317828, flags, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo.<anonymous> (ShowLegalInfoFragment.kt:123)");
                }
                l0.h_2.a_2 modifierCompanion = l0.h_2.u0;
                l0.h_2 columnModifier = q.i_2.b(modifierCompanion, i1.c_2.a(R.color.window_background, contentComposer, 0), null, 2, null);
                // Every layout here opens with e(key), e(-1323940314), u() and e(2058660585). It
                // closes in reverse with L(), M(), L(), L(). The scroll column and the button row
                // nest inside this outer column, so keep each open matched by its close in that
                // order.
                contentComposer.e(-483455358);
                t.c_2 arrangement = t.c_2.a;
                t.c_2.k_2 top = arrangement.d();
                l0.b_2.a_2 alignment = l0.b_2.a;
                y_2 columnMeasurePolicy = l_2.a(top, alignment.g(), contentComposer, 0);
                contentComposer.e(-1323940314);
                y1.e_2 density = (y1.e_2) contentComposer.h(a1_2.d());
                y1.p_2 layoutDirection = (y1.p_2) contentComposer.h(a1_2.g());
                x3_2 viewConfiguration = (x3_2) contentComposer.h(a1_2.i());
                f1.g_2.a_2 node = f1.g_2.s0;
                ig.a_2 factory = node.a();
                q_2 materialized = d1.q_2.a(columnModifier);
                if (!(contentComposer.x() instanceof f_2)) {
                    a0.i_2.c();
                }
                contentComposer.u();
                if (contentComposer.o()) {
                    contentComposer.H(factory);
                } else {
                    contentComposer.F();
                }
                contentComposer.w();
                k_2 updater = k2_2.a(contentComposer);
                k2_2.b(updater, columnMeasurePolicy, node.d());
                k2_2.b(updater, density, node.b());
                k2_2.b(updater, layoutDirection, node.c());
                k2_2.b(updater, viewConfiguration, node.f());
                contentComposer.i();
                materialized.D(p1_2.a(p1_2.b(contentComposer)), contentComposer, 0);
                contentComposer.e(2058660585);

                // The legal text goes in its own inner column built with scrollState, so only the
                // text moves and the button row below stays put.
                l0.h_2 scrollModifier = m0_2.d(t.m_2.a(t.o_2.a, modifierCompanion, 1.0F, false, 2, null), scrollState, false, null, false, 14, null);
                contentComposer.e(-483455358);
                y_2 scrollMeasurePolicy = l_2.a(arrangement.d(), alignment.g(), contentComposer, 0);
                contentComposer.e(-1323940314);
                y1.e_2 scrollDensity = (y1.e_2) contentComposer.h(a1_2.d());
                y1.p_2 scrollLayoutDirection = (y1.p_2) contentComposer.h(a1_2.g());
                x3_2 scrollViewConfiguration = (x3_2) contentComposer.h(a1_2.i());
                ig.a_2 scrollFactory = node.a();
                q_2 scrollMaterialized = d1.q_2.a(scrollModifier);
                if (!(contentComposer.x() instanceof f_2)) {
                    a0.i_2.c();
                }
                contentComposer.u();
                if (contentComposer.o()) {
                    contentComposer.H(scrollFactory);
                } else {
                    contentComposer.F();
                }
                contentComposer.w();
                k_2 scrollUpdater = k2_2.a(contentComposer);
                k2_2.b(scrollUpdater, scrollMeasurePolicy, node.d());
                k2_2.b(scrollUpdater, scrollDensity, node.b());
                k2_2.b(scrollUpdater, scrollLayoutDirection, node.c());
                k2_2.b(scrollUpdater, scrollViewConfiguration, node.f());
                contentComposer.i();
                scrollMaterialized.D(p1_2.a(p1_2.b(contentComposer)), contentComposer, 0);
                contentComposer.e(2058660585);
                // getLegalText() must not be null; the length() checks in ShowWebInfo would throw
                // otherwise.
                TextHtml(viewModel.getLegalText(), contentComposer, 64);
                contentComposer.L();
                contentComposer.M();
                contentComposer.L();
                contentComposer.L();

                // Sibling of the scroll column inside the outer column. It is opened only after
                // the scroll column's four closers.
                l0.h_2 rowModifier = l0_2.k(modifierCompanion, 0.0F, 1, null);
                l0.b_2.c_2 rowAlignment = alignment.a();
                contentComposer.e(693286680);
                y_2 rowMeasurePolicy = i0_2.a(arrangement.c(), rowAlignment, contentComposer, 48);
                contentComposer.e(-1323940314);
                y1.e_2 rowDensity = (y1.e_2) contentComposer.h(a1_2.d());
                y1.p_2 rowLayoutDirection = (y1.p_2) contentComposer.h(a1_2.g());
                x3_2 rowViewConfiguration = (x3_2) contentComposer.h(a1_2.i());
                ig.a_2 rowFactory = node.a();
                q_2 rowMaterialized = d1.q_2.a(rowModifier);
                if (!(contentComposer.x() instanceof f_2)) {
                    a0.i_2.c();
                }
                contentComposer.u();
                if (contentComposer.o()) {
                    contentComposer.H(rowFactory);
                } else {
                    contentComposer.F();
                }
                contentComposer.w();
                k_2 rowUpdater = k2_2.a(contentComposer);
                k2_2.b(rowUpdater, rowMeasurePolicy, node.d());
                k2_2.b(rowUpdater, rowDensity, node.b());
                k2_2.b(rowUpdater, rowLayoutDirection, node.c());
                k2_2.b(rowUpdater, rowViewConfiguration, node.f());
                contentComposer.i();
                rowMaterialized.D(p1_2.a(p1_2.b(contentComposer)), contentComposer, 0);
                contentComposer.e(2058660585);
                k0_2 rowScope = k0_2.a;
                ButtonOk(contentComposer, 8);
                contentComposer.L();
                contentComposer.M();
                contentComposer.L();
                contentComposer.L();
                // These four closers end the outer column. They must come after both the scroll
                // column and the row have closed.
                contentComposer.L();
                contentComposer.M();
                contentComposer.L();
                contentComposer.L();
                if (m_2.M()) {
                    m_2.W();
                }
            }

            @Override
            public Object D(Object scope, Object c, Object flags) {
                invoke((o.d_2) scope, (k_2) c, ((Number) flags).intValue());
                return r_2.a;
            }
        }

        final class ErrorContent extends p_2 implements q_2 {
            ErrorContent() {
                super(3);
            }

            public final void invoke(o.d_2 $this$AnimatedVisibility, k_2 contentComposer, int flags) {
                o_2.g($this$AnimatedVisibility, "$this$AnimatedVisibility");
                if (m_2.M()) {
                    m_2.X(2013608261, flags, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo.<anonymous> (ShowLegalInfoFragment.kt:136)");
                }
                ErrorViewKt errorView = ErrorViewKt.INSTANCE;
                // requireActivity() throws if the fragment is no longer attached when this block
                // runs.
                FragmentActivity activity = requireActivity();
                o_2.f(activity, "requireActivity()");
                errorView.ErrorView(activity, i1.h_2.a(R.string.please_check_network_connection, contentComposer, 0), contentComposer, 392);
                if (m_2.M()) {
                    m_2.W();
                }
            }

            @Override
            public Object D(Object scope, Object c, Object flags) {
                invoke((o.d_2) scope, (k_2) c, ((Number) flags).intValue());
                return r_2.a;
            }
        }

        // Asks the view model to load the legal text
        final class LoadAction extends p_2 implements ig.a_2 {
            LoadAction() {
                super(0);
            }

            public final void reload() {
                viewModel.loadLegalInfo();
            }

            @Override
            public Object invoke() {
                reload();
                return r_2.a;
            }
        }

        // The first two conditions exclude each other by text length. The error condition is
        // independent, so an empty text with isError() true shows the title block and the error
        // view together. getLegalText() must never return null here.
        o.c_2.b(viewModel.getLegalText().length() == 0, null, null, null, null, h0.c_2.b(composer, -940230195, true, new LoadingContent()), composer, 196608, 30);
        // Only this block passes the two extra arguments built from o.h_2.r and o.h_2.t; the other
        // two blocks use nulls there.
        o.c_2.b(viewModel.getLegalText().length() > 0, null, o.h_2.r(null, 0.0F, 3, null), o.h_2.t(null, 0.0F, 3, null), null, h0.c_2.b(composer, 1290317828, true, new LegalContent()), composer, 200064, 18);
        o.c_2.b(viewModel.isError(), null, null, null, null, h0.c_2.b(composer, 2013608261, true, new ErrorContent()), composer, 196608, 30);
        d0_2.g(new LoadAction(), composer, 0);
        if (m_2.M()) {
            m_2.W();
        }

        // When z() returns a group, the restarter re-enters ShowWebInfo with the same title and
        // viewModel and with the lowest bit of $changed set.
        n1_2 endRestartGroup = composer.z();
        if (endRestartGroup != null) {
            final class ShowWebInfoRestarter extends p_2 implements ig.p_2 {
                ShowWebInfoRestarter() {
                    super(2);
                }

                public final void invoke(k_2 restartComposer, int force) {
                    ShowWebInfo(title, viewModel, restartComposer, h1_2.a($changed | 1));
                }

                @Override
                public Object invoke(Object restartComposer, Object force) {
                    invoke((k_2) restartComposer, ((Number) force).intValue());
                    return r_2.a;
                }
            }
            endRestartGroup.a(new ShowWebInfoRestarter());
        }
    }

    /**
     * Full-width OK button that closes the screen through the activity's onBackPressed(). Like
     * onCreateView's null branch, it relies on the fragment being attached.
     */
    public final void ButtonOk(k_2 $composer, int $changed) {
        k_2 composer = $composer.r(208093054);
        if (m_2.M()) {
            m_2.X(208093054, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ButtonOk (ShowLegalInfoFragment.kt:93)");
        }

         final class BackPressedAction extends p_2 implements ig.a_2 {
             BackPressedAction(){
                 super(0);
             }
             public final void onClick(){
                 requireActivity().onBackPressed();
             }

             @Override
             public Object invoke(){
                 onClick();
                 return r_2.a;
             }
        }

        final class ButtonContent extends p_2 implements q_2 {
            ButtonContent(){
                super(3);
            }

            @Override
            public Object D(Object a, Object c, Object e5){
                invoke((j0_2) a, (k_2) c, ((Number) e5).intValue());
                return r_2.a;
            }
            public final void invoke(j0_2 $this$Button, k_2 contentComposer, int flags) {
                o_2.g($this$Button, "$this$Button");
                // Example: flags = 16 gives 16 & 0x51 = 16, and v() decides the skip. flags = 17
                // gives 17, so the label is always drawn.
                if ((flags & 0x51) == 16 && contentComposer.v()) {
                    contentComposer.B();
                } else {
                    if (m_2.M()) {
                        m_2.X(1657763214, flags, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ButtonOk.<anonymous> (ShowLegalInfoFragment.kt:105)");
                    }
                    // getString() needs an attached fragment, just like requireActivity() in the
                    // click action.
                    String okText = getString(R.string.ok_button_text);
                    o_2.f(okText, "getString(R.string.ok_button_text)");
                    d1_2.b(okText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 0, 0, 131070);
                    if (m_2.M()) {
                        m_2.W();
                    }
                }
            }
        }

        BackPressedAction onClick = new BackPressedAction();
        l0.h_2 modifier = l0_2.k(l0.h_2.u0, 0.0F, 1, null);
        // outerSpacing sets both horizontal paddings and the value passed to v.g_2.c. Changing it
        // alters both together.
        float outerSpacing = 20;
        float paddingStart = y1.h_2.j(outerSpacing);
        float paddingEnd = y1.h_2.j(outerSpacing);
        // Applied above and below the button, 8 each, so the row adds 16 plus the button's fixed
        // 50 in height.
        float verticalSpacing = 8;

        y.g_2.a(onClick, l0_2.l(n0.b_2.a(z_2.i(modifier, paddingStart, y1.h_2.j(verticalSpacing), paddingEnd, y1.h_2.j(verticalSpacing)), v.g_2.c(y1.h_2.j(outerSpacing))), y1.h_2.j(50)), false, null, null, null, null, y.e_2.a.a(i1.c_2.a(R.color.accent, composer, 0), i1.c_2.a(R.color.text_primary_inverse, composer, 0), 0L, 0L, composer, y.e_2.l << 12, 12), null, h0.c_2.b(composer, 1657763214, true, new ButtonContent()), composer, 805306368, 380);
        if (m_2.M()) {
            m_2.W();
        }
         n1_2 endRestartGroup = composer.z();

        if (endRestartGroup != null) {
            final class ButtonOkRestarter extends p_2 implements ig.p_2 {
                ButtonOkRestarter() {
                    super(2);
                }

                public final void invoke(k_2 restartComposer, int force) {
                    ShowLegalInfoFragment.this.ButtonOk(restartComposer, h1_2.a($changed | 1));
                }

                @Override
                public Object invoke(Object restartComposer, Object force) {
                    invoke((k_2) restartComposer, ((Number) force).intValue());
                    return r_2.a;
                }
            }
            endRestartGroup.a(new ButtonOkRestarter());
        }

    }

    /**
     * Renders an HTML string as annotated text with 16 padding, nested inside x.e_2.a.
     */
    public final void TextHtml(String text, k_2 $composer, int $changed) {
        o_2.g(text, "text");
        k_2 composer = $composer.r(-1879354185);

        int $dirty = $changed;
        // When the caller left the low bits of $changed at 0, $dirty gets 4 if O(text) is true and
        // 2 otherwise. Example: $changed = 64 with O(text) false gives $dirty = 66, and 66 & 11 =
        // 2, so the body is skipped when v() is true. With O(text) true, $dirty = 68 and 68 & 11 =
        // 0, so the body runs.
        if (($changed & 14) == 0) {
            $dirty |= composer.O(text) ? 4 : 2;
        }
        if (($dirty & 11) == 2 && composer.v()) {
            composer.B();
        } else {
            if (m_2.M()) {
                m_2.X(-1879354185, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.TextHtml (ShowLegalInfoFragment.kt:82)");
            }

            final class HtmlTextContent extends p_2 implements ig.p_2 {
                HtmlTextContent() {
                    super(2);
                }

                @Override
                public Object invoke(Object a, Object e5) {
                    invoke((k_2) a, ((Number) e5).intValue());
                    return r_2.a;
                }

                public final void invoke(k_2 $composer3, int i) {
                    if ((i & 0xb) == 2 && $composer3.v()) {
                        $composer3.B();
                    } else {

                        if (m_2.M()) {
                            m_2.X(-634653754, i, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.TextHtml.<anonymous> (ShowLegalInfoFragment.kt:83)");
                        }

                        HtmlTextHelper ret = HtmlTextHelper.INSTANCE;

                        // Flag 0 is HtmlCompat's legacy mode, which separates block elements with
                        // blank lines. With a null image getter, img tags are not loaded.
                        Spanned s_ = HtmlCompat.fromHtml(text, 0, null, null);

                        o_2.f(s_, "fromHtml(this, flags, imageGetter, tagHandler)");

                        d1_2.c(ret.toAnnotatedString(s_), z_2.f(l0.h_2.u0, y1.h_2.j(16)), i1.c_2.a(R.color.text_color, $composer3, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, null, $composer3, 48, 0, 262136);

                        if (m_2.M()) {
                            m_2.W();
                        }
                    }
                }
            }

            x.e_2.a(h0.c_2.b(composer, -634653754, true, new HtmlTextContent()), composer, 6);
            if (m_2.M()) {
                m_2.W();
            }
        }
        n1_2 endRestartGroup = composer.z();
        if (endRestartGroup == null) {
            return;
        }
        // Computed before the restarter is built so that it captures a fixed value. The restarter
        // re-enters with the original text.
        int intValue = $changed | 1;

        final class TextHtmlRestarter extends p_2 implements ig.p_2 {
            TextHtmlRestarter() {
                super(2);
            }

            @Override
            public Object invoke(Object a, Object e5) {
                invoke((k_2) a, ((Number) e5).intValue());
                return r_2.a;
            }

            public final void invoke(k_2 $composer3, int i) {
                ShowLegalInfoFragment.this.TextHtml(text, $composer3, h1_2.a(intValue));
            }
        }
        endRestartGroup.a(new TextHtmlRestarter());
    }

    public static final class Companion {
        private Companion() {
        }


        /**
         * Stores params as a Gson JSON string, so only fields Gson serializes reach onCreateView.
         * The key must stay the one onCreateView reads.
         */
        public final Fragment newInstance(AuthWebViewParams params) {

            o_2.g(params, "params");

            Fragment show=new ShowLegalInfoFragment();
            Bundle arg=new Bundle();
            arg.putString("extra_auth_web_view_params", JsonUtils.getGson().toJson(params));
            show.setArguments(arg);

                return show;
        }


    }

}
