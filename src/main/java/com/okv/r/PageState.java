package com.okv.r;

// A paging position that an order record can take its pages and cursor from (ConfigOptions.applyFrom).
public interface PageState {
    int getPages();

    int getCursor();
}
