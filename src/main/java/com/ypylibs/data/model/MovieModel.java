package com.ypylibs.data.model;

import com.ypylibs.domain.entity.BaseEntity;

import java.util.List;

/** A movie, or an episode of a series, with its links per language. */
public class MovieModel extends BaseEntity {

    private final String description;
    private final boolean episode;
    private final List<MovieLinkModel> movieLinks;

    public MovieModel(long id, String name, String description, boolean episode, List<MovieLinkModel> movieLinks) {
        super(id, name);
        this.description = description;
        this.episode = episode;
        this.movieLinks = movieLinks;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEpisode() {
        return episode;
    }

    public List<MovieLinkModel> getMovieLinks() {
        return movieLinks;
    }

    /** The first link in that language that has a play or a download link, or null. */
    public MovieLinkModel getLinkModel(String lan) {
        if (movieLinks == null) return null;
        for (MovieLinkModel link : movieLinks) {
            if (link.getLan().equals(lan) && (link.isLinkPlayOk() || link.isLinkDownloadOk())) {
                // A copy, so that resolving a link that needs decrypting leaves the movie's own key.
                return new MovieLinkModel(link.getLan(), link.getLinkPlay(), link.getLinkDownload(), link.isNeedDecrypt());
            }
        }
        return null;
    }

    public String getShareStr() {
        return getName() + "\n" + description;
    }
}
