package com.jaldarix.contentProvider.di

import android.content.Context
import com.jaldarix.contentProvider.db.ContentProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * The one ContentProvider of the app, publishing its channels to the TV provider.
 */
@Module
@InstallIn(SingletonComponent::class)
object ContentProviderModule {
    @Provides
    @Singleton
    fun provideContentProvider(@ApplicationContext context: Context): ContentProvider =
        ContentProvider(context, true, "streaming.provider.example")
}
