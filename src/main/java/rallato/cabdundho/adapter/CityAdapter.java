/*
 * Binds each City to a single TextView row inflated from row_city and makes that row clickable. A
 * tap writes the city's name through PreferenceUtils.setPrefStoreLoc before it starts
 * WebvVewactivity, so the stored name is in place by the time that screen starts.
 */
package rallato.cabdundho.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rallato.cabdundho.R;
import rallato.cabdundho.activities.WebvVewactivity;
import rallato.cabdundho.model.City;
import rallato.cabdundho.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * One row a city. A tap stores the city's name and opens the comparison screen, which reads it.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    final Context context;
    final ArrayList<City> cities;

    public CityAdapter(Context context, ArrayList<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires row_city's root view to be a TextView; any other root throws
        // ClassCastException here.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.row_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // city is final so the listener captures this position's item. A recycled holder gets a
        // new listener on each bind, and that listener replaces the old one.
        final City city = cities.get(position);
        holder.name.setText(city.getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.setPrefStoreLoc(context, city.getName());
                context.startActivity(new Intent(context, WebvVewactivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
