/*
 * Connects the five view fields of SportResetPopWindow to views found in a layout and later
 * releases them. bind looks up each id in source, casts the result to the field's type and assigns
 * it to target. unbind sets the same five fields back to null, so the window must not touch those
 * fields after unbinding.
 */
package com.callelia.beautycamp.view.popupwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.callelia.beautycamp.R;

public class SportResetPopWindow$$ViewBinder<T extends SportResetPopWindow> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // Required lookups fail when the id is absent, so the inflated layout must hold all five
        // ids; the quoted text names the field in that failure.
        view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
        target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
        view = finder.findRequiredView(source, R.id.progress_text, "field 'progressText'");
        target.progressText = finder.castView(view, R.id.progress_text, "field 'progressText'");
        view = finder.findRequiredView(source, R.id.kcal_text, "field 'kcalText'");
        target.kcalText = finder.castView(view, R.id.kcal_text, "field 'kcalText'");
        view = finder.findRequiredView(source, R.id.kcal_like_text, "field 'kcalLikeText'");
        target.kcalLikeText = finder.castView(view, R.id.kcal_like_text, "field 'kcalLikeText'");
        view = finder.findRequiredView(source, R.id.next_name_text, "field 'nextNameText'");
        target.nextNameText = finder.castView(view, R.id.next_name_text, "field 'nextNameText'");
    }

    @Override
    public void unbind(T target)
    {
        target.progressbar = null;
        target.progressText = null;
        target.kcalText = null;
        target.kcalLikeText = null;
        target.nextNameText = null;
    }
}
