/*
 * Shows a menu of add actions above the recent foods in one list, and swaps that list for paged
 * food-search results when a query is submitted. Tapping a menu item, a recent food, the see-more
 * link or a search result opens another tab fragment through addFragment, passing the current meal
 * to those that take one. Searches and food lookups run in AsyncTasks that call FSClient; results
 * pile up in a static list with a static page counter, shared by all instances and reset whenever
 * a view is created. The custom-meal and close-button flags are read in onCreateView, so their
 * setters must run before the view is built.
 */
package com.mirotec.android.mybites;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddFoodFragment extends TabFragment {

	private EditText mSearchEditText;
	private RecyclerView mRecyclerView;
	private int[] mAddFoodImageIds;
	private String[] mAddFoodTexts;
	private List<Food> mRecentFoods;
	private AddFoodAdapter mAddFoodAdapter;
	private SearchFoodAdapter mSearchFoodAdapter;
	private Meal currentMeal;
	/**
	 * View-type codes: the first three are used by AddFoodAdapter and the last two by
	 * SearchFoodAdapter.
	 */
	private final int VIEW_TYPE_ADD = 0;
	private final int VIEW_TYPE_HEADER = 1;
	private final int VIEW_TYPE_RECENT = 2;
	private final int VIEW_TYPE_SEARCH_RESULT = 3;
	private final int VIEW_TYPE_MORE_RESULTS = 4;
	private boolean mIsCreatingCustomMeal = false;
	private boolean mShouldShowCloseButton = false;
	/**
	 * Next page index to request, static and so shared by all instances; SearchTask increments it
	 * after reading, so a value of 1 means the first page of a query has just come back.
	 */
	private static int mCurrentPageNumber;
	private static List<Food> mFoodSearchResults;

	public static AddFoodFragment newInstance(int tabNumber) {
		AddFoodFragment fragment = new AddFoodFragment();
		fragment.setTabNumber(tabNumber);
		return fragment;
	}

	/**
	 * Selects the two-entry menu, the header text, the search hint and the recent-list title, all
	 * read in onCreateView.
	 */
	public void setIsCreatingCustomMeal(boolean isCreatingCustomMeal) {
		mIsCreatingCustomMeal = isCreatingCustomMeal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_add_food, container, false);

		// Must run before configureRecyclerView, since the adapter counts and binds rows from
		// these arrays.
		setImageIdsAndFoodTexts();

		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		configureRecyclerView();

		TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
		String headerText = mIsCreatingCustomMeal ? "Add Foods" : "Add";
		headerTextView.setText(headerText);

		Button backButton = (Button) view.findViewById(R.id.header_back_button);
		addEventForBackButton(backButton);

		mSearchEditText = (EditText) view.findViewById(R.id.search_edit_text);

		String searchTextHint = mIsCreatingCustomMeal ? "Search for food" : "Search Food";
		mSearchEditText.setHint(searchTextHint);

		mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					mSearchEditText.requestLayout();

					RelativeLayout.LayoutParams searchParams =
							(RelativeLayout.LayoutParams) mSearchEditText.getLayoutParams();

					mSearchEditText.setLayoutParams(searchParams);

					Log.d("addfood", "width before: " + searchParams.width);
					Log.d("addfood", "width after: " + searchParams.width);


				}
			}
		});

		Button closeButton = (Button) view.findViewById(R.id.header_right_button);
		closeButton.setBackgroundResource(R.mipmap.ic_close_x);

		RelativeLayout.LayoutParams closeButtonParams =
				(RelativeLayout.LayoutParams) closeButton.getLayoutParams();

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// 40 density-independent pixels, e.g. 80 px at density 2.0; the cast drops any fraction.
		closeButtonParams.width = (int) (40 * dm.density);
		closeButtonParams.height = (int) (40 * dm.density);

		closeButton.setLayoutParams(closeButtonParams);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		// INVISIBLE rather than GONE keeps the button's space in the header.
		closeButton.setVisibility(mShouldShowCloseButton ? View.VISIBLE : View.INVISIBLE);

		addKeyListenerToSearchEditText();

		// Resets the shared search state so that results from an earlier view do not carry over.
		mCurrentPageNumber = 0;
		getRecentFoods();
		mFoodSearchResults = new ArrayList<>();

		return view;
	}

	private void getRecentFoods() {

		mRecentFoods = new ArrayList<>();
		// Recent foods are the stored foods whose mealTypeContainedIn is set, kept in DataStore
		// order.
		List<Food> allFoods = DataStore.getFoods();
		for(Food food: allFoods) {
			if (food.mealTypeContainedIn != null) {
				mRecentFoods.add(food);
			}
		}

	}

	public void setShouldShowCloseButton(boolean shouldShowCloseButton) {
		mShouldShowCloseButton = shouldShowCloseButton;
	}

	/**
	 * The two arrays are parallel and must stay the same length: AddFoodAdapter reads both at the
	 * same position, and showFragmentForText matches these exact labels.
	 */
	private void setImageIdsAndFoodTexts() {
		if (!mIsCreatingCustomMeal) {
			mAddFoodImageIds = new int[] {
					R.mipmap.ic_barcode,
					R.mipmap.ic_create,
					R.mipmap.ic_create,
					R.mipmap.ic_star,
					R.mipmap.ic_star,
					R.mipmap.ic_page
			};

			mAddFoodTexts = new String[] {
					"Scan Food",
					"Create Food",
					"Create Meal",
					"My Foods",
					"My Meals",
					"Track Weight"
			};
		} else {
			mAddFoodImageIds = new int[] {
					R.mipmap.ic_barcode,
					R.mipmap.ic_add_food,
			};

			mAddFoodTexts = new String[] {
					"Scan Food",
					"Create Food"
			};
		}
	}

	public void setCurrentMeal(Meal meal) {
		this.currentMeal = meal;
	}


	private void addKeyListenerToSearchEditText() {
		mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				boolean wasHandled = false;

				// Only the key release counts, so one Enter press starts one search; returning
				// true consumes it, and other keys get default handling.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
					wasHandled = true;
					dismissSoftKeyboard();
					// A new query starts again from page 0, so SearchTask replaces the old results
					// instead of appending.
					mCurrentPageNumber = 0;
					executeSearchTask();
				}
				return wasHandled;
			}
		});
	}

	private void executeSearchTask() {
		String searchString = mSearchEditText.getText().toString();
		new SearchTask().execute(searchString);
	}

	private void dismissSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager)
				getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The keyboard is hidden from the focused view's window only while the input method is
		// taking text.
		if (inputMethodManager.isAcceptingText()) {
			inputMethodManager.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(), 0
			);
		}
	}

	private void configureRecyclerView() {

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(),
				layoutManager.getOrientation());
		mRecyclerView.addItemDecoration(lineSeparator);

		mAddFoodAdapter = new AddFoodAdapter();
		mSearchFoodAdapter = new SearchFoodAdapter();
		mRecyclerView.setAdapter(mAddFoodAdapter);
	}

	private class AddFoodCell extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView mImageView;
		private TextView mTextView;

		public AddFoodCell(LayoutInflater layoutInflater, ViewGroup parent) {
			super(layoutInflater.inflate(R.layout.cell_add_food, parent, false));
			mImageView = (ImageView) itemView.findViewById(R.id.image_view);
			mTextView = (TextView) itemView.findViewById(R.id.text_view);
			itemView.setOnClickListener(this);
		}

		public void bind(int imageResourceId, String text) {
			mImageView.setImageResource(imageResourceId);
			mTextView.setText(text);
		}

		@Override
		public void onClick(View view) {
			// Dispatches on the label shown, so it depends on the bound text matching a label in
			// showFragmentForText.
			showFragmentForText(mTextView.getText().toString());
		}
	}

	private void showNutritionFragmentWithFood(Food food) {
		// Gets the meal, the chosen food and the custom-meal flag; the food comes either from the
		// recent list or from FoodDetailsTask.
		NutritionFragment fragment = NutritionFragment.newInstance(getTabNumber());
		fragment.setMeal(currentMeal);
		fragment.setFood(food);
		fragment.setIsAddingFoodToCustomMeal(mIsCreatingCustomMeal);
		addFragment(fragment);
	}

	/**
	 * Each label opens one fragment; Scan Food, My Foods and My Meals also get the current meal,
	 * and a label with no match opens nothing.
	 */
	private void showFragmentForText(String text) {
		if (text.equals("Scan Food")) {
			ScanFoodFragment fragment = ScanFoodFragment.newInstance(getTabNumber());
			fragment.setMeal(currentMeal);
			addFragment(fragment);
		} else if (text.equals("Create Food")) {
			addFragment(CreateFoodFragment.newInstance(getTabNumber()));
		} else if(text.equals("Create Meal")) {
			addFragment(CreateMealFragment.newInstance(getTabNumber()));
		} else if (text.equals("My Foods")) {
			MyFoodsFragment fragment = MyFoodsFragment.newInstance(getTabNumber());
			fragment.setMeal(currentMeal);
			addFragment(fragment);
		} else if (text.equals("My Meals")) {
			MyMealsFragment fragment = MyMealsFragment.newInstance(getTabNumber());
			fragment.setMeal(currentMeal);
			addFragment(fragment);
		} else if (text.equals("Track Weight")) {
			addFragment(TrackWeightFragment.newInstance(getTabNumber()));
		}
	}

	private class AddFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			if (viewType == VIEW_TYPE_ADD) {
				return new AddFoodCell(layoutInflater, parent);
			} else if (viewType == VIEW_TYPE_HEADER) {
				return new RecentFoodHeaderCell(layoutInflater, parent);
			} else {
				// Every type other than add and header gets a recent-food cell.
				return new RecentFoodCell(layoutInflater, parent);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder.getItemViewType() == VIEW_TYPE_ADD) {
				AddFoodCell addFoodCell = (AddFoodCell)holder;
				int imageResourceId = mAddFoodImageIds[position];
				String text = mAddFoodTexts[position];
				addFoodCell.bind(imageResourceId, text);
			} else if (holder.getItemViewType() == VIEW_TYPE_RECENT) {
				RecentFoodCell recentFoodCell = (RecentFoodCell)holder;
				// Removes the action rows and the header row from the position; see
				// getItemViewType.
				int index = position - mAddFoodImageIds.length - 1;
				recentFoodCell.bind(mRecentFoods.get(index));
			} else if (holder.getItemViewType() == VIEW_TYPE_HEADER) {
				RecentFoodHeaderCell headerCell = (RecentFoodHeaderCell)holder;
				String title = mIsCreatingCustomMeal ? "RECENT" : "RECENT FOODS";
				// The see-more link is offered only outside custom-meal mode.
				headerCell.bind(title, !mIsCreatingCustomMeal);
			}
		}

		/**
		 * Rows run: action cells, one header, then recent foods. With the six normal actions,
		 * positions 0 to 5 are actions, 6 is the header and 7 is recent index 7 - 6 - 1 = 0.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position < mAddFoodImageIds.length) {
				return VIEW_TYPE_ADD;
			} else if (position == mAddFoodImageIds.length){
				return VIEW_TYPE_HEADER;
			} else {
				return VIEW_TYPE_RECENT;
			}
		}

		@Override
		public int getItemCount() {
			return mAddFoodImageIds.length + 1 + mRecentFoods.size();
		}
	}

	private class RecentFoodHeaderCell extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView mSeeMoreFoodsTextView;
		private TextView mTitleTextView;

		public RecentFoodHeaderCell(LayoutInflater layoutInflater, ViewGroup parent) {
			super(layoutInflater.inflate(R.layout.cell_header_recent_foods, parent, false));

			mSeeMoreFoodsTextView = (TextView) itemView.findViewById(R.id.see_more_text_view);
			mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);

		}

		public void bind(String title, boolean showSeeMoreOption) {
			mTitleTextView.setText(title);
			if (showSeeMoreOption) {
				mSeeMoreFoodsTextView.setVisibility(View.VISIBLE);
				mSeeMoreFoodsTextView.setOnClickListener(this);
			} else {
				mSeeMoreFoodsTextView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View view) {
			showRecentFoodsFragment();
		}
	}

	private void showRecentFoodsFragment() {
		RecentFoodsFragment fragment = RecentFoodsFragment.newInstance(getTabNumber());
		fragment.setMeal(currentMeal);
		addFragment(fragment);
	}

	private class RecentFoodCell extends RecyclerView.ViewHolder implements View.OnClickListener {

		private Food food;
		private TextView foodNameTextView;
		private TextView brandNameTextView;

		public RecentFoodCell(LayoutInflater layoutInflater, ViewGroup parent) {
			super(layoutInflater.inflate(R.layout.cell_recent_food, parent, false));

			foodNameTextView = (TextView) itemView.findViewById(R.id.text_view_food_name);
			brandNameTextView = (TextView) itemView.findViewById(R.id.text_view_brand_name);
			itemView.setOnClickListener(this);

		}

		public void bind(Food food) {
			// Keeps the food so that a click opens the row's current food, since holders are
			// reused for other rows.
			this.food = food;
			foodNameTextView.setText(food.name);
			brandNameTextView.setText(food.brandName);
		}

		@Override
		public void onClick(View view) {
			showNutritionFragmentWithFood(food);
		}
	}


	/**
	 * Search results carry only an identifier, so the full food is fetched before the nutrition
	 * screen opens.
	 */
	private void foodAtPositionSelected(int position) {
		String foodID = mFoodSearchResults.get(position).fatSecretIdentifier;
		new FoodDetailsTask().execute(foodID);
	}


	private class SearchTask extends AsyncTask<String, Void, List<Food>> {

		@Override
		protected List<Food> doInBackground(String... params) {
			String searchString = params[0];
			// The post-increment sends the current page and then moves on: a new search sends 0
			// and leaves 1, and the next more-results tap sends 1 and leaves 2. The counter
			// changes on the background thread and is read in onPostExecute.
			return FSClient.searchFoods(searchString, mCurrentPageNumber++, 50);
		}

		@Override
		protected void onPostExecute(List<Food> foods) {
			// The counter is 1 only after a query's first page, so the list is replaced then and
			// appended to for later pages.
			if (mCurrentPageNumber == 1) {
				mFoodSearchResults = new ArrayList<>();
			}
			mFoodSearchResults.addAll(foods);
			// Saving and restoring the layout state around the adapter swap keeps the scroll
			// position when more results load. Setting the search adapter also replaces the action
			// menu for the rest of this view.
			Parcelable recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
			mRecyclerView.setAdapter(mSearchFoodAdapter);
			mSearchFoodAdapter.notifyDataSetChanged();
			mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

		}
	}

	private class FoodDetailsTask extends AsyncTask <String, Void, Food> {

		@Override
		protected Food doInBackground(String... foodID) {
			String foodId = foodID[0];
			return FSClient.getFood(foodId);
		}

		@Override
		protected void onPostExecute(Food food) {
			showNutritionFragmentWithFood(food);
		}

	}

	private class FoodSearchCell extends RecyclerView.ViewHolder {

		private TextView foodNameTextView;
		private TextView brandNameTextView;
		private TextView descriptionTextView;

		public FoodSearchCell(LayoutInflater layoutInflater, ViewGroup parent) {
			super(layoutInflater.inflate(R.layout.cell_food_search, parent, false));

			foodNameTextView = (TextView) itemView.findViewById(R.id.food_name_text_view);
			brandNameTextView = (TextView) itemView.findViewById(R.id.brand_name_text_view);
			descriptionTextView = (TextView) itemView.findViewById(R.id.description_text_view);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The holder's position is the index into mFoodSearchResults, because results
					// fill the rows before the trailing cell.
					foodAtPositionSelected(getPosition());
				}
			});
		}

		public void bind(Food food) {
			foodNameTextView.setText(food.name);
			// A food with no brand shows as "Generic".
			String brandName = food.brandName == null ? "Generic" : food.brandName;
			brandNameTextView.setText(brandName);
			String shortDescription = food.description;
			// Keeps only the text before the first " - ", e.g. "Per 100g - Calories: 52kcal"
			// becomes "Per 100g"; text without that separator is shown whole.
			if (shortDescription.contains(" - ")) {
				shortDescription = food.description.substring(0, food.description.indexOf(" - "));
			}
			descriptionTextView.setText(shortDescription);
		}
	}

	private class GrabMoreResultsCell extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView mResultCountTextView;

		public GrabMoreResultsCell(LayoutInflater layoutInflater, ViewGroup parent) {
			super(layoutInflater.inflate(R.layout.cell_food_search_more_results, parent, false));
			mResultCountTextView = (TextView) itemView.findViewById(R.id.result_count_text_view);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Searches the current box text again without resetting the page counter, so the next
			// page is appended.
			grabMoreResults();
		}
	}

	private class SearchFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			if (viewType == VIEW_TYPE_SEARCH_RESULT) {
				return new FoodSearchCell(layoutInflater, parent);
			} else {
				return new GrabMoreResultsCell(layoutInflater, parent);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The trailing more-results cell has nothing to bind, so its count view keeps its
			// layout content.
			if (holder.getItemViewType() == VIEW_TYPE_SEARCH_RESULT) {
				Food food = mFoodSearchResults.get(position);
				FoodSearchCell foodSearchCell = (FoodSearchCell)holder;
				foodSearchCell.bind(food);
			}
		}

		@Override
		public int getItemViewType(int position) {
			// The extra last row, at the index equal to the result count, is the more-results
			// cell: 50 results give food rows 0 to 49 and the button at row 50.
			if (position == mFoodSearchResults.size()) {
				return VIEW_TYPE_MORE_RESULTS;
			} else {
				return VIEW_TYPE_SEARCH_RESULT;
			}
		}

		@Override
		public int getItemCount() {
			// Always one more than the results, so the more-results cell shows even when a search
			// returns nothing.
			return mFoodSearchResults.size() + 1;
		}
	}

	private void grabMoreResults() {
		executeSearchTask();
	}
}
