/*
 * Shows every team as a grid of tiles with flag, name and group, and tapping a tile opens that
 * team. onCreateView registers a global layout listener that waits for the grid's measured width
 * and then fixes the column count and tile height. onActivityCreated builds the adapter from the
 * data store's team list. The listener reads mGridAdapter, so it depends on onActivityCreated
 * having run before the first layout pass. The tapped position, plus one, is used as the team id.
 */
package com.pellatra.football.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallDataStoreImpl;
import com.pellatra.football.FootBallUtil;
import com.pellatra.football.Group;
import com.pellatra.football.R;
import com.pellatra.football.Team;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FootBallTeamListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

  private GridView gv;
  private GridAdapter mGridAdapter;
  public static final String TAG="FootBallTeamListFragment";
  private int mImageThumbSize;
  private int mImageThumbSpacing;

@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_size);
	  mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_spacing);
	  // Doubled to cover the gap on both sides of a tile; the 16 in the worked example below is
	  // this doubled value.
	  mImageThumbSpacing=mImageThumbSpacing*2;
    View main_view = inflater.inflate(R.layout.football_team_list_fragment, container, false);

    gv = (GridView) main_view.findViewById(R.id.gridView);
    if (gv != null) {
	    // Work out the column count once the grid has been measured
	    gv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            // Once a column count is stored, later layout passes do nothing; if the grid is
	            // narrower than one tile, numColumns is 0 and the sizing is retried on the next
	            // pass.
	            if (mGridAdapter.getNumColumns() == 0) {
	                // With width 1080, thumb 200 and spacing 16: 1080 / 216 = 5 columns, and each
	                // column is 1080 / 5 - 16 = 200.
	                final int numColumns = gv.getWidth() / (mImageThumbSize + mImageThumbSpacing);
	                Log.i(TAG, "# of columns =" + numColumns);
	                if (numColumns > 0) {
	                    // The same width is used as the item height, so tiles come out square.
	                    final int columnWidth = (gv.getWidth() / numColumns) - mImageThumbSpacing;
	                    mGridAdapter.setNumColumns(numColumns);
	                    mGridAdapter.setItemHeight(columnWidth);
	                    Log.d(TAG, "onCreateView - numColumns set to " + numColumns);
	                }
	            }
	        }
	    });}
     TextView header = (TextView) main_view.findViewById(R.id.listTitle);
 	 header.setText(LanguageUtility.getLocalizedString(getActivity(),R.string.TEAMS));
 	 Utility.setFontWithName(getActivity(), header, Utility.OPEN_SANS_BOLD);
    return main_view;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The adapter reads the team list from the store singleton once; the grid does not refresh it
    // later.
    mGridAdapter = new GridAdapter(getActivity(), FootBallDataStoreImpl.getInstance().getAllTeams());
    if (gv != null) {
      gv.setAdapter(mGridAdapter);
      gv.setOnItemClickListener(this);
    }
  }
  @Override
public String getFragmentTrackingName() {
	return "team_list";
}
  private class GridAdapter extends BaseAdapter {  
	private int mItemHeight = 0;
	private int mNumColumns = 0;
	private int mActionBarHeight = 0;
	private List<Team> mTeams;
	private final Context mContext;
	private android.widget.AbsListView.LayoutParams mImageViewLayoutParams;
    public GridAdapter(Context context, List<Team> teams) {
      mTeams = teams;
      mContext = context;
      mImageViewLayoutParams = new AbsListView.LayoutParams(
    		  AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
      TypedValue tv = new TypedValue();
      // mActionBarHeight stays 0 when the theme defines no action bar size.
      if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
          mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
      }

    }

    @Override
    public int getCount() {
      // The count is fixed at 32 whatever the size of mTeams, so mTeams must hold at least 32
      // teams or getItem and getView index past its end.
      return 32;
    }
    @Override
    public Object getItem(int position) {
      return mTeams.get(position);
    }
    @Override
    public long getItemId(int position) {
      return position;
    }
    @Override
    public boolean hasStableIds() {
      // Ids are positions, which stay stable because the count and list never change after
      // construction.
      return true;
    }
    class ViewHolder {
      TextView text1;
      TextView text2;
      TextView offLineText;
      ImageView icon;
      ImageView fav_icon;
      ImageView offline_icon;
    }
    @Override
    public View getView(int position, View view, ViewGroup container) {
      ViewHolder holder;
      View v = view;
      if (v == null) {
        v = LayoutInflater.from(mContext).inflate(R.layout.box_image_team, null);
        holder = new ViewHolder();
        holder.text1 = (TextView) v.findViewById(R.id.firstText);
        Utility.setFontWithName(getActivity(), holder.text1, Utility.OPEN_SANS_BOLD);
        holder.text2 = (TextView) v.findViewById(R.id.secondText);
        holder.icon = (ImageView) v.findViewById(R.id.list_image);
        v.setTag(holder);
      } else {
        holder = (ViewHolder) v.getTag();
      }
      // Applied on every bind, so tiles pick up a new height after setItemHeight swaps the params.
      v.setLayoutParams(mImageViewLayoutParams);
      holder.text1.setText(mTeams.get(position).getName());
      Group g= FootBallDataStoreImpl.getInstance().getGroupById(mTeams.get(position).getGroup_id());
      // Without a group the second line is cleared, or a recycled cell keeps another team's group.
      if(g!=null) {
    	  holder.text2.setText(g.getName());
      } else {
    	  holder.text2.setText("");
      }
      laodImage(holder.icon, mTeams.get(position).getFlag_resId());
      holder.icon.setVisibility(View.VISIBLE);
      return v;
    }

	private void laodImage(ImageView icon, int resId) {
		Picasso.with(getActivity()).load(resId).into(icon);
	}
	
	public void setItemHeight(int height) {
			        // An unchanged height skips rebuilding the params and the redraw.
			        if (height == mItemHeight) {
			            return;
			        }
			        mItemHeight = height;
			        Log.v(TAG, " Item Height ="+height);
			        // A fresh params object takes effect as getView reapplies it to each tile
			        // during the redraw that follows.
			        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			        notifyDataSetChanged();
	}

	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	public int getNumColumns() {
		return mNumColumns;
	}

  }

/**
 * The id comes from the position alone, not from the Team shown in the tile, so the two agree only
 * while getAllTeams lists teams by ascending id starting at 1.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Team ids start at 1
        FootBallUtil.showTeam(getActivity(),position+1);
}
}
