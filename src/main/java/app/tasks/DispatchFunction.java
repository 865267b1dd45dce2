/*
 * Pairs one target object with an index so a single x5.a_2 implementation can run one of five
 * actions in invoke. Cases 0, 1 and the default act on the target and return w_2.a, while cases 2
 * and 3 build and return a new map object from it.
 */
package app.tasks;

import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.dependencies.TordelorMapConfig;
import com.welbemex.mapspeople.search.SearchLocationResolver;

import k5.w_2;

import welbemex.tordelor.application.TordelorApplication;

import app.viewbinding.NavigationMenuViewModel;

public final class DispatchFunction implements x5.a_2 {

   public final int index;
   public final Object target;

   /**
    * The caller must pair target with the index it expects, because invoke casts target to that
    * case's type and a mismatch throws ClassCastException.
    */
   public DispatchFunction(Object target, int index) {
      this.index = index;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      switch (this.index) {
         case 0:
            l7.e_2.b((A7.m_2) this.target);
            return w_2.a;
         case 1:
            ((NavigationMenuViewModel)this.target).isLoading.k(Boolean.FALSE);
            return w_2.a;
         case 2:
            return new TordelorMapConfig((TordelorApplication) this.target);
         case 3:
            AppDependencies dependencies = (AppDependencies) this.target;
            return new com.welbemex.mapspeople.map.data.MapDataConverter(dependencies.getQuadaRixRepository(),
                  (SearchLocationResolver) dependencies.searchLocationResolver$delegate.getValue(),
                  (com.welbemex.mapspeople.urlhandler.UrlRouteTable) dependencies.urlRouteTable$delegate.getValue());
         // Any index other than 0 to 3, negative values included, lands here.
         default:
            ((q6.c_2) this.target).q();
            return w_2.a;
      }

   }
}
