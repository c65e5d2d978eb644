package vstc2.nativecaller;

// the manager on other CPUs (emulators): the library behind NativeCaller runs there as well
public class PPPManagerMock extends PPPManagerNew {
}
