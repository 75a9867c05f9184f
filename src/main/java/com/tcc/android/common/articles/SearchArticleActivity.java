/*
 * Adds no behaviour of its own: HomeActivity's screen under a separate activity class in this
 * package.
 */
package com.tcc.android.common.articles;

import app.articles.HomeActivity;

public class SearchArticleActivity extends HomeActivity {
}
