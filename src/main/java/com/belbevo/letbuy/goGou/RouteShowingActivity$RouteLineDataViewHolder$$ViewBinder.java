/*
 * Binds the eight views of a route-detail holder by resource id and releases them again. bind
 * looks up each required view in the source, then casts it to the type of the matching holder
 * field. The quoted field name labels the error the finder raises when a view is missing or has
 * the wrong type. unbind sets the same eight fields back to null, so the holder keeps no
 * references to the views.
 */
package com.belbevo.letbuy.goGou;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belbevo.letbuy.R;

public class RouteShowingActivity$RouteLineDataViewHolder$$ViewBinder<T extends RouteShowingActivity.RouteLineDataViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The local view only carries the result of the most recent lookup into the cast on the next
    // line, so each find and cast pair must stay together and in order.
    view = finder.findRequiredView(source, R.id.route_tran_step1, "field 'step1Tv'");
    target.step1Tv = finder.castView(view, R.id.route_tran_step1, "field 'step1Tv'");
    view = finder.findRequiredView(source, R.id.route_tran_step2, "field 'step2Tv'");
    target.step2Tv = finder.castView(view, R.id.route_tran_step2, "field 'step2Tv'");
    view = finder.findRequiredView(source, R.id.route_tran_step3, "field 'step3Tv'");
    target.step3Tv = finder.castView(view, R.id.route_tran_step3, "field 'step3Tv'");
    view = finder.findRequiredView(source, R.id.route_tran_duration, "field 'durationTv'");
    target.durationTv = finder.castView(view, R.id.route_tran_duration, "field 'durationTv'");
    view = finder.findRequiredView(source, R.id.route_tran_distance, "field 'distanceTv'");
    target.distanceTv = finder.castView(view, R.id.route_tran_distance, "field 'distanceTv'");
    view = finder.findRequiredView(source, R.id.route_tran_showDetail_img, "field 'showDetailImgBtn'");
    target.showDetailImgBtn = finder.castView(view, R.id.route_tran_showDetail_img, "field 'showDetailImgBtn'");
    view = finder.findRequiredView(source, R.id.route_tran_wakingDistance, "field 'walingDistance'");
    target.walingDistance = finder.castView(view, R.id.route_tran_wakingDistance, "field 'walingDistance'");
    view = finder.findRequiredView(source, R.id.route_tran_detail, "field 'detailTv'");
    target.detailTv = finder.castView(view, R.id.route_tran_detail, "field 'detailTv'");
  }

  @Override
  public void unbind(T target) {
    // Every field that bind assigns is cleared here; a new field added to bind needs a matching
    // line here.
    target.step1Tv = null;
    target.step2Tv = null;
    target.step3Tv = null;
    target.durationTv = null;
    target.distanceTv = null;
    target.showDetailImgBtn = null;
    target.walingDistance = null;
    target.detailTv = null;
  }
}
