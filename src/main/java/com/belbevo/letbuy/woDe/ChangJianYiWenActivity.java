/*
 * Shows a fixed list of frequently asked questions from two string arrays, each row expanding to
 * reveal its answer. initView sets the layout and finds the RecyclerView, and initData, which
 * needs that view, fills mDatas, builds two shared arrow animations and installs the adapter. The
 * adapter remembers open rows by position so recycled rows show the right state.
 */
package com.belbevo.letbuy.woDe;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.QuestionModel;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.view.SpaceItemDivider;

import java.util.ArrayList;
import java.util.List;

/**
 *  常见疑问界面
 */
public class ChangJianYiWenActivity extends BaseActivity {

    private List<QuestionModel> mDatas = new ArrayList<>();
    private RecyclerView mRecycleView;
    private RotateAnimation upAnimation;
    private RotateAnimation downAnimation;

    @Override
    public void initView() {
        baseSetContentView(R.layout.recycle_and_refresh_nopadding);
        setHead_tv(getString(R.string.title_activity_changjianyiwen));
        setLeftImage(R.mipmap.fanhuianniu);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void initQuestions() {
        String[] questions = getResources().getStringArray(R.array.question_array);
        String[] answers = getResources().getStringArray(R.array.answer_array);
        // Pairs entries by index, so answer_array must have at least as many items as
        // question_array or answers[i] throws.
        for(int i=0;i<questions.length;i++){
            QuestionModel model = new QuestionModel(questions[i], answers[i]);
            mDatas.add(model);
        }
    }

    @Override
    public void initData() {
        initQuestions();

        // Turns the arrow half a circle about its centre over 200 ms; fillAfter keeps it at -180
        // degrees afterwards instead of snapping back.
        downAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(200);
        downAnimation.setFillAfter(true);
        // The reverse turn, from -180 back to 0, used when an answer closes.
        upAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        upAnimation.setDuration(200);
        upAnimation.setFillAfter(true);


        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(new RecycleAdapter());
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        // The divider size is converted from dp to pixels for this screen's density.
        mRecycleView.addItemDecoration(new SpaceItemDivider(ComUtils.dp2px(this,IntConstant.LIST_ITEM_DIVIDER)));
    }

    @Override
    public void onClickView(View view) {
        // Only the title back image is handled here.
        if(view.getId() == R.id.image_title_left){
            finish();
        }
    }

    /**
     * Positions absent from opened read as false, so every answer starts hidden.
     */
    class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder>{
        // The questions whose answers are open, by position.
        private final SparseBooleanArray opened = new SparseBooleanArray();

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the parent for layout params but not attached, as
            // RecyclerView attaches them itself.
            return new MyViewHolder(LayoutInflater.from(ChangJianYiWenActivity.this).inflate(R.layout.item_changjianyiwen, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            QuestionModel model = mDatas.get(position);
            holder.questionTv.setText(model.quesetion);
            holder.answerTv.setText(model.answer);
            // A recycled row takes the open or closed state of the question it now shows.
            holder.answerRL.setVisibility(opened.get(position) ? View.VISIBLE : View.GONE);
            // Open rows restart the down turn so the arrow shows rotated; clearAnimation drops any
            // rotation kept from the row's previous use.
            if (opened.get(position)) {
                holder.arrowIv.startAnimation(downAnimation);
            } else {
                holder.arrowIv.clearAnimation();
            }
            // The answer's current visibility decides the toggle, and opened is updated to match;
            // getAdapterPosition is read at click time, so the row's present position is stored,
            // not the one it was bound at.
            holder.arrowIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示或隐藏答案
                    if(holder.answerRL.getVisibility() != View.VISIBLE) {
                        opened.put(holder.getAdapterPosition(), true);
                        holder.answerRL.setVisibility(View.VISIBLE);
                        holder.arrowIv.startAnimation(downAnimation);
                    }else{
                        // delete rather than put(false) keeps the array holding only open
                        // positions.
                        opened.delete(holder.getAdapterPosition());
                        holder.answerRL.setVisibility(View.GONE);
                        holder.arrowIv.startAnimation(upAnimation);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView questionTv;
            ImageView arrowIv;
            TextView answerTv;
            RelativeLayout answerRL;

            public MyViewHolder(View itemView) {
                super(itemView);
                questionTv = (TextView) itemView.findViewById(R.id.changjianyiwen_question_tv);
                answerTv = (TextView) itemView.findViewById(R.id.changjianyiwen_answer_tv);
                arrowIv = (ImageView) itemView.findViewById(R.id.changjianyiwen_arrow_iv);
                answerRL = (RelativeLayout) itemView.findViewById(R.id.changjianyiwen_answer_rl);
            }
        }
    }
}
