package com.daltevex.plaf.basic;

import com.daltevex.plaf.TreeMapUI;
import com.daltevex.treemap.TreeMapRenderer;
import com.daltevex.treemap.TreeMapToolTip;
import com.daltevex.treemap.TreeMapView;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * This Tree Map UI implementation renders the component progressively. This can be disabled.
 * When progressive rendering is disabled or a full rendering takes less than 50 milliseconds, the rendering is done
 * all at once in a regular fashion.
 * <p/>
 * The visualization gets rendered in a separate thread into a buffered image. The buffered image is painted on the
 * screen over and over while being constructed until it is finished. If it is cancelled or just not finished, another
 * repaint will trigger a re-render.
 *
 * @see com.daltevex.treemap.TreeMapView#setDirty(boolean)
 */
public class BasicTreeMapUI extends TreeMapUI {

    /**
     * Pane used to paint the tool tips.
     */
    private final CellRendererPane rendererPane;

    private boolean progressiveNeeded = true;

    /**
     * Returns a new instance per component, because the delegate keeps per-component state: the
     * buffer, the render task and the repaint timer.
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicTreeMapUI();
    }

    public BasicTreeMapUI() {
        this.rendererPane = new CellRendererPane();
    }

    /**
     * An executor for the rendering threads. No more than one thread should be alive at any given time.
     */
    private final ExecutorService renderExecutor = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                // Threads join the security manager's group if one is installed, else the creating
                // thread's group.
                final ThreadGroup threadGroup = (System.getSecurityManager() != null)
                        ? System.getSecurityManager().getThreadGroup()
                        : Thread.currentThread().getThreadGroup();

                public Thread newThread(Runnable r) {
                    // The thread is named after the runtime class of this UI, so subclasses name
                    // it after themselves. Stack size 0 means no explicit size.
                    Thread t = new Thread(threadGroup, r,
                            BasicTreeMapUI.this.getClass().getSimpleName(),
                            0);
                    // Forced to non-daemon and normal priority, whatever the creating thread had.
                    if (t.isDaemon())
                        t.setDaemon(false);
                    if (t.getPriority() != Thread.NORM_PRIORITY)
                        t.setPriority(Thread.NORM_PRIORITY);
                    return t;
                }
            }
    );

    /**
     * The current rendering task.
     */
    private FutureTask renderTask = null;

    /**
     * Only set in Iterative mode. Any previous timer is cancelled before a new one is made, so at
     * most one is live.
     */
    Timer repaintTimer;

    /**
     * Progressive rendering is turned off on runtimes whose "java.version" starts with "1.5".
     */
    private final boolean progressiveSupported = !(System.getProperty("java.version").startsWith("1.5"));

    /**
     * A buffered image that holds a pre-rendered image to improve drawing speed
     */
    private BufferedImage offscreenImage;

    @Override
    public void paint(Graphics g2, JComponent c) {
        final TreeMapView<?> view = (TreeMapView<?>) c;
        final long t1 = System.currentTimeMillis();


        final Graphics2D g = (Graphics2D) g2;
        if (view.getRenderingHints() != null)
            g.setRenderingHints(view.getRenderingHints());
        final Dimension size = view.getSize();

        // painting pre renderers
        for (final TreeMapRenderer r : view.getPreRenderers())
            r.paint(g, view, null);

        // isPaintingForPrint does not exist on 1.5, so printing is assumed false there.
        boolean isPrinting = false;
        try {
            isPrinting = view.isPaintingForPrint();
        } catch (NoSuchMethodError e) {
            // Ignore - thrown on Java 1.5
        }
        // Printing, Disabled mode or an unsupported runtime renders straight into the screen
        // graphics on every paint, with no buffer.
        if ((view.getProgressive() == TreeMapView.Progressive.Disabled) || isPrinting || !progressiveSupported) {
            // paint regular
            for (final TreeMapRenderer r : view.getProgressiveRenderers()) {
                r.paint(g, view, null);
            }
        } else {

            // get() on a finished task surfaces the exception from the previous render. A
            // CancellationException is expected after cancel(false) and is ignored. Only this
            // thread drops the finished task, so a cancelled worker that ends late leaves a newer
            // task alone.
            if (renderTask != null)
                if (renderTask.isDone()) {
                    try {
                        renderTask.get();
                    } catch (CancellationException e) {
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    renderTask = null;
                }

            // A new buffer is made whenever the component size changes, and the view is marked
            // dirty so it is fully re-rendered.
            if (offscreenImage == null || offscreenImage.getWidth() != size.width || offscreenImage.getHeight() != size.height) {
                offscreenImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().
                        createCompatibleImage(size.width, size.height, Transparency.TRANSLUCENT);
                view.setDirty(true);
            }

            if (view.isDirty()) { // paint anew
                // A running render is only cancelled here. The view stays dirty, so a later paint
                // starts the new render once this task is done.
                if (renderTask != null && !renderTask.isDone()) {
                    renderTask.cancel(false);// hoping it never comes to interrupting
                } else {
                    view.setDirty(false);
                    final Graphics2D offscreenGraphics = offscreenImage.createGraphics();
                    // CLEAR with a full fill resets every pixel to transparent, so nothing from
                    // the previous render remains. The pre-progressive renderers painted beneath
                    // can then show through.
                    offscreenGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0f)); // clears the buffer
                    offscreenGraphics.fill(new Rectangle2D.Double(0, 0, offscreenImage.getWidth(), offscreenImage.getHeight()));
                    offscreenGraphics.dispose();

                    // The render writes into this buffer even if offscreenImage is later replaced
                    // on a resize.
                    final BufferedImage image = offscreenImage;
                    final Callable<Void> callable = new Callable<Void>() {

                        public Void call() throws Exception {
                            final Graphics2D g2 = image.createGraphics();
                            g2.setRenderingHints(g.getRenderingHints());
                            g2.setBackground(view.getBackground());
                            g2.setFont(view.getFont());
                            g2.setClip(new Rectangle(0, 0, image.getWidth(), image.getHeight()));

                            long t1 = System.currentTimeMillis();

                            try {
                                for (final TreeMapRenderer r : view.getProgressiveRenderers()) {
                                    r.paint(g2, view, renderTask);
                                }
                            } finally {
                                g2.dispose();
                            }

                            long t2 = System.currentTimeMillis();

                            progressiveNeeded = (t2 - t1) > 49; // 20 fps threshold

                            // Triggers a paint that shows the finished buffer.
                            view.repaint();

                            return null;
                        }
                    };

                    // Runs the render on the painting thread. An exception is printed and painting
                    // goes on with the buffer as far as it got.
                    if (view.getProgressive() == TreeMapView.Progressive.Disabled || !progressiveNeeded) {
                        try {
                            callable.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        final FutureTask task = renderTask = new FutureTask(callable);
                        renderExecutor.submit(renderTask);
                        // Iterative mode repaints every 50 ms while the task runs, so the partly
                        // built buffer is shown as it grows. The timer stops itself after the
                        // repaint that follows the end of its own task, whether finished,
                        // failed or cancelled.
                        if (view.getProgressive() == TreeMapView.Progressive.Iterative) {
                            if (repaintTimer != null) {
                                repaintTimer.cancel();
                                repaintTimer = null;
                            }
                            assert repaintTimer == null;
                            final Timer timer = repaintTimer = new Timer();
                            repaintTimer.scheduleAtFixedRate(new TimerTask() {

                                @Override
                                public void run() {
                                    view.repaint();
                                    if (task.isDone())
                                        timer.cancel();
                                }
                            }, 50, 50 /*20FPS*/);
                        }
                    }

                }
            }

            // While a render is pending or the view is still dirty, the pre-progressive renderers
            // are painted under the partial buffer.
            if ((renderTask != null && !renderTask.isDone()) || view.isDirty()) {
                for (final TreeMapRenderer r : view.getPreProgressiveRenderers()) {
                    r.paint(g, view, null);
                }
            }

            // paint the offscreen image (for the most part - when it's ready)
            g.drawImage(offscreenImage, 0, 0, null);
        }

        // paint post renderers
        for (final TreeMapRenderer r : view.getPostRenderers())
            r.paint(g, view, null);

        // tooltip
        final TreeMapToolTip toolTip = view.getToolTip();
        // A tool tip is painted into the component only when its type is Painted or when printing.
        // It needs both a location and a size.
        if (toolTip != null && (isPrinting || toolTip.getType() == TreeMapToolTip.ToolTipType.Painted)) {
            final Point loc = toolTip.getPreferredLocation();
            final Dimension sz = toolTip.getPreferredSize();
            if (loc != null && sz != null) {
                rendererPane.paintComponent(g, toolTip, view, loc.x, loc.y, sz.width, sz.height);
            }
        }

        // selection
        final TreeMapToolTip selectionTip = view.getSelectionToolTip();
        if (selectionTip != null && (isPrinting || selectionTip.getType() == TreeMapToolTip.ToolTipType.Painted)) {
            final Point loc = selectionTip.getPreferredLocation();
            final Dimension sz = selectionTip.getPreferredSize();
            if (loc != null && sz != null) {
                rendererPane.paintComponent(g, selectionTip, view, loc.x, loc.y, sz.width, sz.height);
            }
        }

        // Dash pattern 10,2,2,2 gives a dash-dot outline. The old stroke is restored so later
        // painting is unaffected.
        if (view.getRubberBand() != null) {
            g.setColor(Color.black);
            final float dash1[] = {10.0f, 2.0f, 2.0f, 2.0f};
            final BasicStroke dashed = new BasicStroke(1.0f,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER,
                    10.0f, dash1, 0.0f);
            final Stroke oldStroke = g.getStroke();
            g.setStroke(dashed);
            g.draw(view.getRubberBandScreen());
            g.setStroke(oldStroke);
        }

        // Shows the whole paint time, measured from entry, with the baseline 5 px above the bottom
        // edge.
        if (view.isShowTiming()) {
            g.setColor(Color.red);
            g.drawString((System.currentTimeMillis() - t1) + " milliseconds", 5, view.getSize().height - 5);
        }
    }

}
