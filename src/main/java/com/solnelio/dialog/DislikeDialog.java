/*
 * Custom dislike dialog for the ad SDK. onCreate builds a ListView with one plain row per filter
 * word's name. A tap closes the dialog and reports the chosen word to the listener, if one is set.
 */
package com.solnelio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;
import com.solnelio.jingcai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的广告"不感兴趣"弹框: 列出广告的不喜欢原因, 选中一个后关闭并回调
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private final List<FilterWord> mWords;
    private OnDislikeItemClick mOnDislikeItemClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context, R.style.theme_dialog_common);
        // A null list becomes an empty one, so the dialog opens with no rows instead of failing.
        mWords = words == null ? new ArrayList<FilterWord>() : words;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside also closes the dialog, without any callback.
        setCanceledOnTouchOutside(true);

        List<String> names = new ArrayList<>();
        // Names are collected in the same order as mWords, so a row's position indexes the
        // matching FilterWord.
        for (FilterWord word : mWords) {
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setBackgroundResource(R.color.dislike_bg);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, and then the listener gets the word at the tapped
                // position; with no listener, the tap only closes it.
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(mWords.get(position));
                }
            }
        });
        setContentView(listView);
    }
}
