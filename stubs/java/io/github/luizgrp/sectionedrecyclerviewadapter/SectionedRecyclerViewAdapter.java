// A small stand-in for the SectionedRecyclerViewAdapter library, written for this app's calls.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its sections one after another, each as a header row followed by its item rows.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Section> sections = new ArrayList<>();

    /**
     * This returns nothing. The library's addSection returns a generated tag that identifies the
     * section.
     */
    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        // Every section counts a header row here. The library adds a header only for sections that
        // have one, and it leaves hidden sections out of the count.
        int count = 0;
        for (Section section : sections) {
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    /**
     * The view type is the section index times two, plus one for item rows.
     */
    @Override
    public int getItemViewType(int position) {
        int sectionIndex = 0;
        for (Section section : sections) {
            int size = 1 + section.getContentItemsTotal();
            if (position < size) {
                return sectionIndex * 2 + (position == 0 ? 0 : 1);
            }
            position -= size;
            sectionIndex++;
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            int size = 1 + section.getContentItemsTotal();
            if (position < size) {
                if (position == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - 1);
                }
                return;
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }
}
