package vstc.AVUSA.service;

import elle.home.hal.sdk.SmartHomeService;

// the smart-home devices' service, under the name the home screen and the device screens bind to
public class AutoService extends SmartHomeService {
}
