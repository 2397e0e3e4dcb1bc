package com.pb.toggles;

import com.pb.toggles.repository.StateRepository;

/**
 * Supplies a StateRepository. DefaultFeatureFactory creates its own instead.
 */
public interface ToggleConfig {
  
 StateRepository getStateRepository();
 //Where the state of toggles/features are saved.

}
