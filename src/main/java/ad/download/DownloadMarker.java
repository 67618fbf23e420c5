package ad.download;

public interface DownloadMarker {
  // A marker
}
