/*
 * Lets the user type or pick a search term and opens the goods list for it. Hot words arrive as
 * one comma-separated "hotsearch" extra and history as a comma-separated preference string.
 * formdata splits both into lists and shows each in a four-column grid. Tapping a grid cell copies
 * its word into the input field instead of searching at once. The search button appends the typed
 * term to the stored history before opening GoodsListActivity with a "keyword" extra, so the
 * history grid changes only the next time the screen is created.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.SearchAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.FullyGridLayoutManager;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends LActivity implements View.OnClickListener{
    private TextView backBtn,searchBtn;
    private EditText searchTxt;
    private RecyclerView hotRecycler,historyRecycler;
    private SearchAdapter hotadapter,historyadapter;
    /**
     * Backing lists for the two grids; item taps index them directly, so they must stay in step
     * with what the adapters show.
     */
    private List<String> hotdata =new ArrayList<>();
    private List<String> historyList =new ArrayList<>();
    private String hotSearch,historyData;
    private LSharePreference sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        hotSearch = getIntent().getStringExtra("hotsearch");
        initView();
        formdata();
    }

    private void initView(){
        searchTxt = (EditText)this.findViewById(R.id.input_info);
        searchBtn = (TextView)this.findViewById(R.id.search_title_right);
        backBtn = (TextView)this.findViewById(R.id.search_title_left);
        hotRecycler = (RecyclerView)this.findViewById(R.id.search_hot_recycler);
        historyRecycler = (RecyclerView)this.findViewById(R.id.search_history_recycler);
        hotRecycler.setLayoutManager(new FullyGridLayoutManager(this,4));
        historyRecycler.setLayoutManager(new FullyGridLayoutManager(this,4));
        // Each grid gets both a horizontal and a vertical divider of size 10, so cells are
        // separated along both axes.
        hotRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(10).colorResId(R.color.line).build());
        hotRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).size(10).colorResId(R.color.line).build());
        historyRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(10).colorResId(R.color.line).build());
        historyRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).size(10).colorResId(R.color.line).build());
        searchBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        historyRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes historyList, which holds only non-empty entries, the same list
                // the adapter was given.
                searchTxt.setText(historyList.get(position));
            }
        }));
        hotRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                searchTxt.setText(hotdata.get(position));
            }
        }));
    }

    private void formdata(){
        // split keeps inner empty strings, so "a,,b" gives three hot words including an empty one;
        // unlike history, hot words are not filtered.
        if(!TextUtils.isEmpty(hotSearch)) {
            String[] hotWords = hotSearch.split(",");
            for (int i = 0; i < hotWords.length; i++) {
                hotdata.add(hotWords[i]);
            }
        }
        // sp is first assigned here, so onClick depends on formdata having run in onCreate.
        sp = LSharePreference.getInstance(this);
        historyData=sp.getString(Common.SP_HISTORY_SEARCH);
        if(historyData!=null){
            String[] historySeach = historyData.split(",");
            for(int j=0;j<historySeach.length;j++){
                // Empty pieces are skipped, so a stored value of ",shoes" yields just "shoes".
                if(!TextUtils.isEmpty(historySeach[j]))
                    historyList.add(historySeach[j]);
            }
        }

        // Adapters are null on the first run, so they are created here; the else branches refresh
        // existing adapters if formdata runs again.
        if(hotadapter==null){
            hotadapter = new SearchAdapter(this,hotdata);
            hotRecycler.setAdapter(hotadapter);
        }else{
            hotadapter.getAdapter().setList(hotdata);
            hotadapter.notifyDataSetChanged();
        }
        if(historyadapter==null){
            historyadapter = new SearchAdapter(this,historyList);
            historyRecycler.setAdapter(historyadapter);
        }else{
            historyadapter.getAdapter().setList(historyList);
            historyadapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_title_left:
                finish();
                break;
            case R.id.search_title_right:
                if(!TextUtils.isEmpty(searchTxt.getText().toString())){
                    Intent intent = new Intent();
                    intent.setClass(this,GoodsListActivity.class);
                    intent.putExtra("keyword",searchTxt.getText().toString());
                    // History grows by appending with a comma: a stored "a" plus a search for "b"
                    // becomes "a,b". Repeated terms are kept, and a term that itself contains a
                    // comma comes back as two entries.
                    if(!TextUtils.isEmpty(sp.getString(Common.SP_HISTORY_SEARCH))){
                        sp.setString(Common.SP_HISTORY_SEARCH,sp.getString(Common.SP_HISTORY_SEARCH)+","+searchTxt.getText().toString());
                    }else{
                        sp.setString(Common.SP_HISTORY_SEARCH,searchTxt.getText().toString());
                    }
                    // This screen stays on the back stack, so returning to it shows the grids
                    // exactly as first built.
                    startActivity(intent);
                }
                break;
        }
    }
}
