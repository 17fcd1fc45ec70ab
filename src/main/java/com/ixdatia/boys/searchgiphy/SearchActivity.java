/*
 * Lets the user pick one GIF or sticker from Giphy search results to send. Each text change, and
 * each press of a type button, reruns search(). search() clears the grid for a blank query, or
 * else queues a Retrofit call whose results replace the grid's contents. The searchType field,
 * changed by the buttons, decides which endpoint the next search uses. A tap on a cell builds a
 * single Media from that GIF's original URL and finishes the activity with it as the result.
 */
package com.ixdatia.boys.searchgiphy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.BaseActivity;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.searchgiphy.adapter.GifsAdapter;
import com.ixdatia.boys.searchgiphy.adapter.OnItemClickListener;
import com.ixdatia.boys.searchgiphy.model.GiphyResponse;
import com.ixdatia.boys.searchgiphy.model.ImagesMetadata;
import com.ixdatia.boys.searchgiphy.model.Rating;
import com.ixdatia.boys.searchgiphy.model.SearchType;
import com.ixdatia.boys.searchgiphy.service.GiphyService;
import com.ixdatia.boys.utils.IdsHelpers;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Searches Giphy for GIFs or stickers as the user types; the GIF tapped is returned as the only
 * selected_media, sent by its URL. The service address and key are settings (system properties).
 */
public class SearchActivity extends BaseActivity {

    public static final String GIPHY_URL = "boys.giphy.url";
    public static final String GIPHY_KEY = "boys.giphy.key";

    private GiphyService service;
    private GifsAdapter adapter;
    private SearchType searchType = SearchType.TYPE_GIFS;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentViewID(R.layout.activity_search_giphy);
        super.onCreate(savedInstanceState);

        // The Giphy client is built once each time the activity is created, separately from
        // ServiceGenerator, with plain Gson and no date adapter.
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty(GIPHY_URL, "http://127.0.0.1:8091/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GiphyService.class);

        adapter = new GifsAdapter(this, new OnItemClickListener<GifsAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View view, GifsAdapter.ViewHolder holder, int position) {
                // The listener reads the adapter field at tap time, when it has already been
                // assigned. This Media has a URL and no path, so its getUri returns the remote
                // URL; it is marked as not private.
                Media gif = new Media();
                gif.setUrl(adapter.getItem(position).images.original.url);
                gif.setPrivate(false);
                ArrayList<Media> selected = new ArrayList<>();
                selected.add(gif);
                Intent result = new Intent();
                // The one-item list is wrapped with Parceler, so the receiver unwraps it as a list
                // of Media.
                result.putExtra("selected_media", Parcels.wrap(selected));
                result.putExtra("isPhoto", true);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.gifs_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches after every edit, so one request goes out for each character typed or
                // deleted.
                search();
            }
        });

        View.OnClickListener typeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed view's id picks the type, and the search then reruns with the
                // current text so the grid matches the new type.
                searchType = SearchType.fromId(v.getId());
                search();
            }
        };
        TextView gifsButton = (TextView) findViewById(R.id.gifs_button);
        gifsButton.setText(IdsHelpers.getPropertyNameFromID(this, "gifs"));
        gifsButton.setOnClickListener(typeListener);
        TextView stickersButton = (TextView) findViewById(R.id.stickers_button);
        stickersButton.setText(IdsHelpers.getPropertyNameFromID(this, "stickers_gifs"));
        stickersButton.setOnClickListener(typeListener);
    }

    private void search() {
        String query = searchInput.getText().toString().trim();
        // An empty or blank query empties the grid without sending any request.
        if (query.isEmpty()) {
            adapter.setGifs(new ArrayList<ImagesMetadata>());
            return;
        }
        String key = System.getProperty(GIPHY_KEY, "giphy-key-placeholder");
        // Stickers use their own endpoint; any other type searches GIFs.
        Call<GiphyResponse> call = searchType == SearchType.TYPE_STICKERS
                ? service.searchStickers(key, query, 30, 0, Rating.PG13, "json")
                : service.searchGifs(key, query, 30, 0, Rating.PG13, "json");
        call.enqueue(new Callback<GiphyResponse>() {
            @Override
            public void onResponse(Call<GiphyResponse> call, Response<GiphyResponse> response) {
                // Only a successful reply that has data replaces the grid. An error status or
                // missing data leaves the current results in place.
                if (response.isSuccessful() && response.body().data != null) {
                    adapter.setGifs(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<GiphyResponse> call, Throwable t) {
                // A network failure is only logged, and the grid keeps what it was showing.
                t.printStackTrace();
            }
        });
    }
}
