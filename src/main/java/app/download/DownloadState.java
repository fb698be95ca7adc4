/*
 * Lists the stages of a package download: none, downloading, downloaded, ready, or failed.
 */
package app.download;

public enum DownloadState
{
	NO,
	DESCARGANDO,
	DESCARGADO,
	LISTO,
	ERROR;

	private DownloadState() {};
};
