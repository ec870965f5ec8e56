/*
 * Carries only a contest identifier, exposed as a public field and through accessors.
 */
package com.melvalia.videos.modal;

public class UserContest {

	public String contestId;

	public String getContestId() {
		return contestId;
	}

	public void setContestId(String contestId) {
		this.contestId = contestId;
	}
}
