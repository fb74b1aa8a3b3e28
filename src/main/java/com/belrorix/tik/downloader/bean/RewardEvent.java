/*
 * A separate type with the same members as DownloadHistory.
 */
package com.belrorix.tik.downloader.bean;

import app.data.DownloadHistory;

public class RewardEvent extends DownloadHistory {
}
