/*
 * Passes only a mission whose name equals the name of missionsOverview's current mission. Names
 * are compared with equals, so every mission sharing that name passes.
 */
package app.input;

import com.fenmero.meadowlark2.model.MissionsOverview;

import io.reactivex.functions.Predicate;

public final class MissionNameFilter implements Predicate {
  public final MissionsOverview missionsOverview;

  public MissionNameFilter(MissionsOverview missionsOverview) {
    this.missionsOverview = missionsOverview;
  }

  @Override
  public final boolean test(Object v) {
    return ((MissionsOverview.Mission) v).getName().equals(missionsOverview.getCurrentMission().getName());
  }
}
